/*
 * Maps error codes and locale codes to user-facing error messages, and looks up the device's first
 * non-loopback IP address. convertLocalizedErrorText picks a ResourceId from an NXPErrorCode. It
 * then hands that ID to getLocaleText, which routes the locale string to one of the private
 * per-locale tables, and each table returns the text for the ID. isNetworkError checks raw integer
 * codes against a group of network errors, and getIPAddress walks the network interfaces. The
 * object holds no mutable state, so these calls share nothing and need no order.
 */
package com.callalin.core_ktx.core.utils

import com.callalin.core_ktx.core.NXPErrorCode
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

object NXPNetworkUtil {
    /**
     * Keys for the message tables. Every getText table is an exhaustive when over these constants,
     * so adding a constant needs a new branch in each table or the file stops compiling.
     */
    enum class ResourceId {
        request_failed, check_network, invalid_args_error, idpw_error,
    }

    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean {
        // Compares the raw integer against the code of five NXPErrorCode entries. For example, a
        // value equal to NETWORK_TIMEOUT.code gives true, while any other value, including the
        // parse error codes, gives false.
        return errorCode == NXPErrorCode.INVALID_NETWORK.code || errorCode == NXPErrorCode.NETWORK_CANCELED.code || errorCode == NXPErrorCode.NETWORK_TIMEOUT.code || errorCode == NXPErrorCode.NETWORK_UNAVAILABLE.code || errorCode == NXPErrorCode.NETWORK_CONNECTION_LOST.code
    }

    internal fun convertLocalizedErrorText(
        localeCode: String,
        errorCode: NXPErrorCode,
    ): String {
        // NETWORK_CANCELED counts as a network error in isNetworkError but is not listed in this
        // when. It therefore falls into the else branch, as does any other unlisted code.
        val errorText: String
        when (errorCode) {
            NXPErrorCode.PARSE_ERR1, NXPErrorCode.PARSE_ERR2, NXPErrorCode.PARSE_ERR3 -> {
                errorText = getLocaleText(localeCode, ResourceId.request_failed)
            }

            NXPErrorCode.INVALID_NETWORK, NXPErrorCode.NETWORK_TIMEOUT, NXPErrorCode.NETWORK_UNAVAILABLE, NXPErrorCode.NETWORK_CONNECTION_LOST -> {
                errorText = getLocaleText(localeCode, ResourceId.check_network)
            }

            NXPErrorCode.INVALID_ARGS -> {
                errorText = getLocaleText(localeCode, ResourceId.invalid_args_error)
            }

            else -> {
                // This fixed English text is returned for every locale, because it never goes
                // through getLocaleText.
                errorText = "Fail to convert errorResponse"
            }
        }
        return errorText
    }

    /**
     * Returns the text form of the first non-loopback address, in the order the interfaces and
     * their addresses are enumerated. That address may be IPv6 or link-local, and interfaces are
     * not checked for being up.
     */
    fun getIPAddress(): String? {
        try {
            val interfaces: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val addresses: Enumeration<InetAddress> = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (address.isLoopbackAddress == false) {
                        return address.hostAddress?.toString()
                    }
                }
            }
        } catch (e: SocketException) {
        }

        // Reached when the enumeration throws SocketException or when no interface has a
        // non-loopback address.
        return null
    }

    fun getLocaleText(localeCode: String, rid: ResourceId): String {
        // Matches the locale string exactly and case-sensitively in language_COUNTRY form. For
        // example, "ja_JP" selects Japanese, but "ja-JP", "ja" or "en_GB" reach the else branch
        // and get US English.
        return when (localeCode) {
            "th_TH" -> getTextTHTH(rid)
            "es_ES" -> getTextESES(rid)
            "pt_BR" -> getTextPTBR(rid)
            "vi_VN" -> getTextVIVN(rid)
            "ru_RU" -> getTextRURU(rid)
            "ja_JP" -> getTextJAJP(rid)
            "fr_FR" -> getTextFRFR(rid)
            "id_ID" -> getTextIDID(rid)
            "ko_KR" -> getTextKOKR(rid)
            "de_DE" -> getTextDEDE(rid)
            "zh_TW" -> getTextZHTW(rid)
            "zh_CN" -> getTextZHCN(rid)
            "tr_TR" -> getTextTRTR(rid)
            "it_IT" -> getTextITIT(rid)
            "ar_EG" -> getTextAREG(rid)
            "pt_PT" -> getTextPTPT(rid)
            "hi_IN" -> getTextHIIN(rid)
            else -> getTextENUS(rid)
        }
    }

    /**
     * Fallback table for every locale string that getLocaleText does not list.
     */
    private fun getTextENUS(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Request failed."
        ResourceId.check_network -> "Request failed. Please check your network settings."
        ResourceId.invalid_args_error -> "Please check input parameters"
        ResourceId.idpw_error -> "ID or password error"
    }

    private fun getTextJAJP(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "要請に失敗しました。"
        ResourceId.check_network -> "要請に失敗しました。ネットワーク環境をチェックしてください。"
        ResourceId.invalid_args_error -> "入力パラメーターエラーです。"
        ResourceId.idpw_error -> "IDまたはパスワードのエラーです。"
    }

    private fun getTextTRTR(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Talep başarısız."
        ResourceId.check_network -> "Talep başarısız. Ağ bağlantınızı kontrol edin."
        ResourceId.invalid_args_error -> "Giriş parametresinde bir hata oluştu."
        ResourceId.idpw_error -> "Yanlış kimlik veya şifre girdiniz."
    }

    private fun getTextITIT(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "La richiesta non è riuscita."
        ResourceId.check_network -> "La richiesta non è riuscita. Controlla il tuo ambiente di rete."
        ResourceId.invalid_args_error -> "Si è verificato un errore nel parametro input."
        ResourceId.idpw_error -> "Hai immesso un ID o una password non valida."
    }

    private fun getTextAREG(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "فشل الطلب."
        ResourceId.check_network -> "فشل الطلب. يُرجى التحقق من إعدادات الشبكة الخاصة بك."
        ResourceId.invalid_args_error -> "يُرجى التحقق من معلمات الإدخال."
        ResourceId.idpw_error -> "خطأ في المعرّف أو كلمة المرور."
    }

    private fun getTextPTPT(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "O pedido falhou."
        ResourceId.check_network -> "O pedido falhou. Verifique as definições de rede."
        ResourceId.invalid_args_error -> "Verifique os parâmetros de entrada."
        ResourceId.idpw_error -> "Erro de ID ou palavra-passe."
    }

    private fun getTextHIIN(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "अनुरोध विफल रहा."
        ResourceId.check_network -> "अनुरोध विफल रहा. कृपया अपनी नेटवर्क सेटिंग जाँचें."
        ResourceId.invalid_args_error -> "कृपया इनपुट पैरामीटर जाँचें."
        ResourceId.idpw_error -> "ID या पासवर्ड त्रुटि."
    }

    private fun getTextZHTW(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "請求失敗。"
        ResourceId.check_network -> "請求失敗。請確認網路環境。"
        ResourceId.invalid_args_error -> "輸入參數錯誤"
        ResourceId.idpw_error -> "ID或錯誤帳號"
    }

    private fun getTextDEDE(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Anfrage gescheitert."
        ResourceId.check_network -> "Anfrage gescheitert. Bitte Netzwerk überprüfen."
        ResourceId.invalid_args_error -> "Fehler bei Eingabeparametern"
        ResourceId.idpw_error -> "Fehler bei Kennung oder Passwort"
    }

    private fun getTextKOKR(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "요청에 실패하였습니다."
        ResourceId.check_network -> "요청에 실패하였습니다. 네트워크 환경을 체크해 주세요."
        ResourceId.invalid_args_error -> "입력 파라미터 오류 입니다."
        ResourceId.idpw_error -> "아이디 또는 비밀번호 오류입니다."
    }

    private fun getTextRURU(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Не удалось отправить запрос."
        ResourceId.check_network -> "Не удалось отправить запрос. Проверьте состояние сети."
        ResourceId.invalid_args_error -> "Ошибка ввода параметра"
        ResourceId.idpw_error -> "Ошибка логина или пароля"
    }

    private fun getTextFRFR(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Échec de la requête."
        ResourceId.check_network -> "Échec de la requête. Vérifiez votre environnement réseau."
        ResourceId.invalid_args_error -> "Erreur liée aux paramètres indiqués."
        ResourceId.idpw_error -> "Identifiant ou mot de passe indiqué incorrect."
    }

    private fun getTextZHCN(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "请求失败。"
        ResourceId.check_network -> "请求失败，请确认网络环境。"
        ResourceId.invalid_args_error -> "输入参数错误。"
        ResourceId.idpw_error -> "ID或帐号错误。"
    }

    private fun getTextVIVN(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Yêu cầu không thành công."
        ResourceId.check_network -> "Yêu cầu không thành công. Vui lòng kiểm tra môi trường mạng của bạn."
        ResourceId.invalid_args_error -> "Đã xảy ra lỗi với thông số nhập."
        ResourceId.idpw_error -> "Bạn đã nhập ID hoặc mật khẩu không hợp lệ."
    }

    private fun getTextIDID(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Permintaan gagal."
        ResourceId.check_network -> "Permintaan gagal. Periksa jaringan kamu."
        ResourceId.invalid_args_error -> "Terjadi kesalahan dalam parameter input."
        ResourceId.idpw_error -> "Kamu memasukkan ID atau sandi yang tidak valid."
    }

    private fun getTextPTBR(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Falhou ao pedido."
        ResourceId.check_network -> "Falho ao pedido. Confirme a condição do rede."
        ResourceId.invalid_args_error -> "Erro de parâmetro"
        ResourceId.idpw_error -> "Erro de ID ou senha"
    }

    private fun getTextESES(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "Error de solicitud"
        ResourceId.check_network -> "Error de solicitud. Compruebe las conexiones de red."
        ResourceId.invalid_args_error -> "Errores relacionados al ingreso de parámetros"
        ResourceId.idpw_error -> "Error de ID o Contraseña"
    }

    private fun getTextTHTH(id: ResourceId): String = when (id) {
        ResourceId.request_failed -> "คำขอล้มเหลว"
        ResourceId.check_network -> "คำขอล้มเหลว โปรดตรวจสอบเครือข่ายของคุณ"
        ResourceId.invalid_args_error -> "เกิดข้อผิดพลาดในการป้อนพารามิเตอร์"
        ResourceId.idpw_error -> "คุณป้อนIDหรือรหัสผ่านไม่ถูกต้อง"
    }
}
