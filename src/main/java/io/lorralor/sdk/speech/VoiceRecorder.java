/*
 * Records microphone audio as 16-bit mono PCM into a raw file beside the target path, then
 * rewrites it as a WAV file at that path on stop. start() ends any running session, probes sample
 * rates until an AudioRecord initializes, and starts a worker thread. The worker appends each read
 * buffer to the raw file and tracks voice activity. stop() interrupts and joins the worker,
 * derives the duration from the raw file's size, releases the recorder and writes the WAV header
 * and data. The worker and its caller share the recorder, buffer and voice-timing fields.
 */
package io.lorralor.sdk.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceRecorder {

    /**
     * Tried in this order; the first rate whose recorder initializes is used, so 16000 Hz wins
     * wherever it works.
     */
    private static final int[] SAMPLE_RATES = {16000, 11025, 22050, 44100};

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AMPLITUDE_THRESHOLD = 1500;
    private static final int SILENCE_TIMEOUT_MS = 2000;
    private static final int MAX_RECORDING_MS = 30000;

    private final Object lock = new Object();
    private final String rawPath;
    private final String filePath;
    private double duration;
    /**
     * Long.MAX_VALUE is the sentinel for no voice heard since the last reset; the worker uses it
     * to tell when a new voiced stretch begins.
     */
    private long lastVoiceTime = Long.MAX_VALUE;

    private AudioRecord audioRecord;
    private Thread recordingThread;
    private byte[] buffer;
    private long recordStartTime;


    public VoiceRecorder(@NonNull String filePath) {
        this.filePath = filePath;
        // Replaces the last three characters with pcm, so /data/a.wav records raw audio into
        // /data/a.pcm; a path shorter than three characters makes substring throw.
        this.rawPath = this.filePath.substring(0, filePath.length() - 3) + "pcm";
    }

    /**
     * An IOException is only printed, so the WAV file may be missing or incomplete without the
     * caller being told.
     */
    private void convertToWav(){
        File rawData = new File(rawPath);
        File wavData = new File(filePath);
        try {
            writeWavFile(rawData, wavData);
        } catch (IOException e) {e.printStackTrace();}
    }

    /**
     * Rates reported as bad values are skipped, and recorders that fail to initialize are released
     * to free their native resources. As a side effect, the shared buffer is sized to the chosen
     * minimum, which caps every worker read.
     */
    private AudioRecord createAudioRecord() {
        for (int sampleRate : SAMPLE_RATES) {
            int sizeInBytes = AudioRecord.getMinBufferSize(sampleRate, CHANNEL_CONFIG, ENCODING);
            if (sizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
                continue;
            }
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate, CHANNEL_CONFIG, ENCODING,sizeInBytes);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                buffer = new byte[sizeInBytes];
                return audioRecord;
            }else{
                audioRecord.release();
            }
        }
        // Null when no rate works; start turns this into a RuntimeException.
        return null;
    }

    private void writeWavFile(File rawData, File wavData) throws IOException
    {
        int fLength = (int) rawData.length();
        byte[] b = new byte[fLength];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(rawData));
            in.read(b);
        }  finally {
            if (in != null) {
                in.close();
            }
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(wavData));
            //Header
            writeAscii(out, "RIFF");
            // The RIFF size counts everything after this field: 4 bytes of WAVE, 24 of fmt chunk
            // and 8 of data-chunk header. That makes 36 plus the data, so 32000 data bytes give
            // 32036.
            writeInt32LE(out, 36 + fLength);
            writeAscii(out, "WAVE");

            //FMT chunk
            writeAscii(out, "fmt ");
            writeInt32LE(out, 16);

            // WAV, PCM
            writeInt16LE(out, (short) 1);
            // Mono, 1 channels
            writeInt16LE(out, (short) 1);
            // Read from the live recorder, which is why stop converts before clearing audioRecord;
            // otherwise the header would carry 0.
            writeInt32LE(out, getSampleRate());
            // Mono 16-bit means 2 bytes per sample, so 16000 Hz gives 32000 bytes per second.
            int bytesPerSecond = getSampleRate() * 2;
            writeInt32LE(out, bytesPerSecond);

            // Block align (M * bitPerSample / 8)
            writeInt16LE(out, (short) 2);
            // 16 bits per sample
            writeInt16LE(out, (short) 16);

            //Data chunk
            writeAscii(out, "data");
            writeInt32LE(out, fLength);

            short[] _short = new short[fLength / 2];

            ByteBuffer bufWrap = ByteBuffer.wrap(b);

            bufWrap.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(_short);
            ByteBuffer bufByte = ByteBuffer.allocate(_short.length * 2);
            for (short s : _short) {
                bufByte.putShort(s);
            }

            out.write(readFileBytes(rawData));
        }
        finally{
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * DataOutputStream.write(int) keeps only the low 8 bits, so the shifts emit bytes from low to
     * high: 32000 (0x7D00) becomes 00 7D 00 00.
     */
    private void writeInt32LE(DataOutputStream out, int value) throws IOException {
        out.write(value >> 0);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    /**
     * The short widens to int with sign extension, but only its low two bytes are written, so
     * negative values still come out right.
     */
    private void writeInt16LE(DataOutputStream out, short value) throws IOException {
        out.write(value >> 0);
        out.write(value >> 8);
    }

    private void writeAscii(DataOutputStream out, String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }


    /**
     * Reads sample pairs as little-endian, adding the absolute low byte to the absolute high byte
     * shifted by 8. For example, low 0x10 and high 0x06 give 6*256+16=1552, above 1500, so the
     * buffer counts as voiced. An odd trailing byte is skipped, and a zero or negative size
     * returns false.
     */
    private boolean hasVoice(byte[] buffer, int size) {
        for (int i = 0; i < size - 1; i += 2) {
            int amplitude = buffer[i + 1];
            if (amplitude < 0) {
                amplitude *= -1;
            }
            amplitude = (amplitude << 8) + Math.abs(buffer[i]);
            if (amplitude > AMPLITUDE_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    private void clearLastVoiceTime() {
        lastVoiceTime = Long.MAX_VALUE;
    }

    public void resetSilenceTimer() {
        if (lastVoiceTime != Long.MAX_VALUE) {
            clearLastVoiceTime();
        }
    }

    /**
     * One read may return fewer bytes than asked, so the rest is read in a loop through a scratch
     * array and copied in at the first unfilled offset.
     */
    byte[] readFileBytes(File file) throws IOException {
        //init array with file length
        byte[] bytesArray = new byte[(int) file.length()];
        FileInputStream fis=null;
        try {
            fis = new FileInputStream(file);
            int read = fis.read(bytesArray, 0, bytesArray.length);
            if (read < bytesArray.length) {
                byte[] bytesArrayBuffer = new byte[bytesArray.length];
                int left = bytesArray.length - read;
                while (left > 0) {
                    int nRead = fis.read(bytesArrayBuffer, 0, left);
                    System.arraycopy(bytesArrayBuffer, 0, bytesArray, bytesArray.length - left, nRead);
                    left -= nRead;
                }
            }
        } catch (IOException e)
        {
            throw e;
        } finally { if(fis!=null)fis.close(); }
        return bytesArray;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * 0 when no recorder exists, before start or after stop.
     */
    public int getSampleRate() {
        if (audioRecord != null) {
            return audioRecord.getSampleRate();
        }
        return 0;
    }

    /**
     * Calling stop first finalizes any previous session, including its WAV file, before the raw
     * file is reopened and overwritten.
     */
    public void start() {
        // Stop recording if it is currently ongoing.
        stop();
        // Try to create a new recording session.
        audioRecord = createAudioRecord();
        if (audioRecord == null) {
            throw new RuntimeException("Cannot instantiate VoiceRecorder");
        }
        // Start recording.
        audioRecord.startRecording();
        // Start processing the captured audio.
        recordingThread = new Thread(new RecordingTask());
        recordingThread.start();
    }

    /**
     * Opens the raw file, truncating it, and gives up silently if that fails; the stream is closed
     * only when the loop sees an interrupt.
     */
    private class RecordingTask implements Runnable {

        @Override
        public void run() {
            OutputStream outputStream = null;
            File rawData = new File(rawPath);
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(rawData));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            while (true) {
                // Each iteration holds the lock and checks for interruption only at its top, so
                // stop's join waits for the current blocking read to return.
                synchronized (lock) {
                    if (Thread.currentThread().isInterrupted()) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    final int size = audioRecord.read(buffer, 0, buffer.length);
                    // Negative sizes are AudioRecord.read error codes; they are not written, and
                    // hasVoice returns false for them.
                    if(size > 0) {
                        try {
                            outputStream.write(buffer, 0, size);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    long now = System.currentTimeMillis();
                    // The first voiced buffer after the sentinel starts the window. Voice more
                    // than 30000 ms after that start, or silence over 2000 ms after the last
                    // voice, resets to the sentinel. This changes only timing state; capture
                    // continues until interrupted.
                    if (hasVoice(buffer, size)) {
                        if (lastVoiceTime == Long.MAX_VALUE) {
                            recordStartTime = now;
                        }
                        lastVoiceTime = now;
                        if (now - recordStartTime > MAX_RECORDING_MS) {
                            clearLastVoiceTime();
                        }
                    } else {
                        if (lastVoiceTime != Long.MAX_VALUE && now - lastVoiceTime > SILENCE_TIMEOUT_MS) {
                            clearLastVoiceTime();
                        }
                    }
                }
            }
        }
    }


    /**
     * The join must finish before the raw file is measured, because the worker flushes its
     * buffered stream only when it closes it. An interrupt during the wait is re-flagged and
     * stopping goes on. With no session, only buffer is cleared.
     */
    public void stop() {
        resetSilenceTimer();
        if (recordingThread != null) {
            recordingThread.interrupt();
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordingThread = null;
        }
        if (audioRecord != null) {
            long size = new File(rawPath).length();
            // whole seconds of 16-bit mono audio
            duration = size / (getSampleRate() * 2L);
            audioRecord.stop();
            audioRecord.release();
            convertToWav();
            audioRecord = null;
        }
        buffer = null;
    }

}
