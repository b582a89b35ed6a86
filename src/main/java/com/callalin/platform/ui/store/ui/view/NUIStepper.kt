/*
 * Builds a minus/plus stepper whose value moves by stepValue between minimumValue and
 * maximumValue, and can optionally wrap past either end. Every constructor reads the XML
 * attributes through setAttribute and then inflates one of two layouts. initView then finds the
 * buttons and the text view, attaches the shared click listener and clamps the starting value.
 * Clicks, and the setters for the range or wrap mode, all go through updateValue, which clamps or
 * wraps, sets the buttons' enabled state, stores value and refreshes the text.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * Stepper 뷰
 */
class NUIStepper : NUILinearLayout {
    constructor(context: Context) : super(context) {
        setAttribute(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs) {
        setAttribute(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        setAttribute(context, attrs)
    }

    /**
     * IntegerValue shows the value truncated to an Int and is required for the value-showing
     * layout; FloatValue shows the full Double.
     */
    enum class ValueType {
        IntegerValue, FloatValue
    }

    /**
     * 값이 바뀌면 호출 될 리스너
     */
    var valueChangedListener: OnStepperValueChangedListener? = null

    /**
     * 값이 바뀌면 호출 될 리스너
     */
    interface OnStepperValueChangedListener {
        /**
         * 값이 바뀌면 호출
         *
         * @param v 값이 바뀐 stepper
         */
        fun onStepperValueChanged(v: NUIStepper)
    }

    /**
     * stepper의 현재 값
     */
    var value: Double = 0.0
        set(newValue) {
            // Holds true when the value is unchanged, and the listener below runs only when it is
            // false; invalidate and requestLayout run on every assignment, including repeats.
            val isChanged = field == newValue
            field = newValue
            invalidate()
            requestLayout()
            if (!isChanged) {  // 값이 실제로 변경되었을 때만 리스너를 호출
                valueChangedListener?.onStepperValueChanged(this)
            }
        }

    /**
     * stepper의 최소값
     */
    private var minimumValue: Double = 0.0
        set(newValue) {
            field = newValue
            // Re-clamps the current value to the new bound, but before initView has assigned the
            // buttons, updateValue does nothing.
            updateValue(0.0f)
            invalidate()
            requestLayout()
        }

    /**
     * stepper의 최대값
     */
    var maximumValue: Double = 100.0
        set(newValue) {
            field = newValue
            updateValue(0.0f)
            invalidate()
            requestLayout()
        }

    /**
     * stepper의 증가, 감소 값
     */
    private var stepValue: Double = 1.0
        set(newValue) {
            field = newValue
            invalidate()
            requestLayout()
        }

    /**
     * stepper내부에 값을 보이게 할 건지 여부
     */
    private var visibilityValue: Boolean = true
        set(newValue) {
            field = newValue
            invalidate()
            requestLayout()
        }

    /**
     * stepper 값의 타입
     */
    private var valueType: ValueType = ValueType.IntegerValue
        set(newValue) {
            field = newValue
            invalidate()
            requestLayout()
        }

    /**
     * 감소 버튼
     */
    private lateinit var decreaseButton: ImageButton

    /**
     * 증가 버튼
     */
    private lateinit var increaseButton: ImageButton

    /**
     * 텍스트뷰
     */
    private var textView: TextView? = null

    /**
     * 버튼 listener
     */
    private val onClickListener: OnClickListener = OnClickListener {
        // Both buttons share this listener and are told apart by view id; for example, a value of
        // 3.0 with step 0.5 becomes 3.5 on increase.
        if (it.id == R.id.decreaseButton) {
            updateValue(-1.0f)
        } else if (it.id == R.id.increaseButton) {
            updateValue(1.0f)
        }
    }

    /**
     * enabled 여부
     */
    var isViewEnabled = false

    /**
     * 길게 눌렀을 때 꾹 눌러지도록 할 건지
     */
    private var autorepeat = false
        set(newValue) {
            field = newValue
            invalidate()
            requestLayout()
        }
    private var continuous = false
        set(newValue) {
            field = newValue
            invalidate()
            requestLayout()
        }
    private var wraps = false
        set(newValue) {
            field = newValue
            // Re-runs the clamp so the button states match the new mode; with wrapping on, neither
            // button is disabled at a bound.
            updateValue(0.0f)
            invalidate()
            requestLayout()
        }

    /**
     * 레이아웃 생성
     */
    private fun createView(context: Context) {
        // The value-showing layout is chosen only when the value is visible, integer-typed and the
        // range lies within -99999..99999. The layout is inflated once, using the field values at
        // that moment, so later setter calls do not swap it.
        inflate(context,
            if (visibilityValue && valueType == ValueType.IntegerValue
                && minimumValue >= -99999 && maximumValue <= 99999
            ) R.layout.nui_stepper_visiblie_value else R.layout.nui_stepper,
            this)
    }

    /**
     * xml 정보를 품고 있는 attrs 파라미터를 이용해서 해당하는 xml 값을 정의한 데이터에서 꺼냄
     *
     * @param context 컨텍스트
     * @param attrs attributes
     */
    private fun setAttribute(context: Context, attrs: AttributeSet?) {
        // View(stepper)의 로컬 변수 읽어와 적용
        if (null != attrs) {
            val attribute =
                context.obtainStyledAttributes(attrs, R.styleable.NUIStepper, 0, 0)

            // No child view exists yet, so the setters' calls to updateValue are skipped and value
            // is not clamped until initView.
            try {
                // 현재 값
                value = attribute.getFloat(R.styleable.NUIStepper_value, 0.0f).toDouble()
                // 최소값
                minimumValue =
                    attribute.getFloat(R.styleable.NUIStepper_minimum, 0.0f).toDouble()
                // 최대값
                maximumValue =
                    attribute.getFloat(R.styleable.NUIStepper_maximum, 100.0f).toDouble()
                // 증가, 감소 step의 값
                stepValue = attribute.getFloat(R.styleable.NUIStepper_step, 1.0f).toDouble()

                wraps = attribute.getBoolean(R.styleable.NUIStepper_wrap, false)

                visibilityValue =
                    attribute.getBoolean(R.styleable.NUIStepper_visibility_value, true)

                // The attribute's integer is used directly as an enum ordinal: 0 gives
                // IntegerValue and 1 gives FloatValue.
                valueType = ValueType.values()[attribute.getInt(
                    R.styleable.NUIStepper_value_type, ValueType.IntegerValue.ordinal
                )]

                isViewEnabled = attribute.getBoolean(R.styleable.NUIStepper_android_enabled, true)
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                attribute.recycle()
            }
        }

        createView(context)
    }

    /**
     * 값 조정
     *
     * @param adjust 값
     */
    private fun updateValue(adjust: Float) {
        // A disabled stepper ignores clicks and also skips the re-clamp asked for by the range and
        // wrap setters.
        if (isEnabled) {
            if (::decreaseButton.isInitialized && ::increaseButton.isInitialized) {
                var newVal = value + adjust * stepValue
                decreaseButton.isEnabled = true
                increaseButton.isEnabled = true

                // Landing exactly on the minimum keeps the value, and going past it jumps to
                // maximumValue when wrapping. Without wrapping, with min 0 and value 0, a decrease
                // gives -1, which is pinned to 0 and disables the decrease button.
                if (newVal <= minimumValue) {
                    if (wraps) {
                        if (newVal < minimumValue) newVal = maximumValue
                    } else {
                        decreaseButton.isEnabled = false
                        newVal = minimumValue
                    }
                }
                // Mirrors the minimum check: with max 100, value 100 and wrapping on, an increase
                // gives 101 and wraps to minimumValue. Without wrapping, it stays at 100 and
                // disables increase. A value wrapped to maximumValue above passes through here
                // unchanged.
                if (newVal >= maximumValue) {
                    if (wraps) {
                        if (newVal > maximumValue) newVal = minimumValue
                    } else {
                        increaseButton.isEnabled = false
                        newVal = maximumValue
                    }
                }


                value = newVal
                updateValueText()
            }
        }
    }

    /**
     * 값 텍스트 변경
     */
    private fun updateValueText() {
        // toInt truncates toward zero, so 2.7 shows 2 and -2.7 shows -2. The null-safe call covers
        // a layout with no valueText view, since findViewById then returns null.
        if (valueType == ValueType.IntegerValue) {
            textView?.text = value.toInt().toString()
        } else {
            textView?.text = value.toString()
        }
    }

    /**
     * The !! calls throw if the inflated layout lacks either button. Setting isEnabled goes
     * through setEnabled below, and the final updateValue(0.0f) clamps the attribute value and
     * sets the button states.
     */
    override fun initView() {
        // 텍스트뷰
        textView = findViewById(R.id.valueText)
        // 감소 버튼
        decreaseButton = findViewById<ImageButton>(R.id.decreaseButton)!!
        decreaseButton.setOnClickListener(onClickListener)
        // 증가 버튼
        increaseButton = findViewById<ImageButton>(R.id.increaseButton)!!
        increaseButton.setOnClickListener(onClickListener)

        this.isEnabled = isViewEnabled

        updateValue(0.0f)
    }

    /**
     * Forwards the state to the stepper_layout container, the text and both buttons, so it needs
     * initView to have assigned the buttons. Re-enabling turns both buttons on without re-checking
     * the bounds.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        findViewById<LinearLayout>(R.id.stepper_layout)!!.isEnabled = enabled
        textView?.isEnabled = enabled
        decreaseButton.isEnabled = enabled
        increaseButton.isEnabled = enabled
    }

    companion object {
        /**
         * 값 변경 리스너
         *
         * @param view 뷰
         * @param listener 리스너
         */
        @BindingAdapter(value = ["onStepperValueChanged"])
        @JvmStatic
        fun setStepperValueChangedListener(
            view: NUIStepper,
            listener: OnStepperValueChangedListener,
        ) {
            view.valueChangedListener = listener
        }
    }
}
