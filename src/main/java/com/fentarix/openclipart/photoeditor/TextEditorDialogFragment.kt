/*
 * A dialog that edits a piece of text together with its colour and font. A show overload packs the
 * starting text and colour into arguments and shows the fragment. onCreateView reads them back,
 * adds one swatch per colour and a font spinner, and keeps each pick in colorCode and typeface.
 * Done hides the keyboard and dismisses the dialog, then hands text, colour and font to the
 * listener set through setOnTextEditorListener.
 */
package com.fentarix.openclipart.photoeditor

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.fentarix.openclipart.R
import com.fentarix.openclipart.utils.KeyboardUtils

/**
 * Asks for a text, its colour and its font; onDone of the listener gets them when Done is tapped.
 */
class TextEditorDialogFragment : DialogFragment() {

    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int, typeface: Typeface?)
    }

    /**
     * Null until setOnTextEditorListener is called; until then Done still closes the dialog but
     * reports nothing.
     */
    private var textEditor: TextEditor? = null
    private var colorCode: Int = Color.BLACK
    /**
     * Null until the spinner reports a selection, so onDone can receive a null typeface.
     */
    private var typeface: Typeface? = null

    fun setOnTextEditorListener(textEditor: TextEditor) {
        this.textEditor = textEditor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_add_text, container, false)
        val editText = view.findViewById<EditText>(R.id.add_text_edit_text)
        editText.setText(requireArguments().getString(EXTRA_INPUT_TEXT))
        // getInt gives 0 when the key is absent; both show overloads put it, the shorter one as
        // black.
        colorCode = requireArguments().getInt(EXTRA_COLOR_CODE)
        editText.setTextColor(colorCode)

        val colorPicker = view.findViewById<LinearLayout>(R.id.add_text_color_picker)
        for (color in COLORS) {
            val swatch = View(context)
            swatch.setBackgroundColor(color)
            // Width 0 with weight 1 shares the picker's width equally, so each of the seven
            // swatches takes a seventh.
            swatch.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            swatch.setOnClickListener {
                colorCode = color
                editText.setTextColor(color)
            }
            colorPicker.addView(swatch)
        }

        val fontAdapter = FontSelectAdapter(requireContext(), FONT_FACES, FONT_NAMES)
        val fontSpinner = view.findViewById<Spinner>(R.id.add_text_font_spinner)
        fontSpinner.adapter = fontAdapter
        fontSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // FONT_FACES and FONT_NAMES line up by index, so position 2 gives Monospace. The
                // adapter is told the position so it can mark the chosen row.
                fontAdapter.itemSelectedPosition = position
                fontAdapter.notifyDataSetChanged()
                typeface = FONT_FACES[position]
                editText.typeface = typeface
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        view.findViewById<Button>(R.id.add_text_done).setOnClickListener {
            KeyboardUtils.hideKeyboard(requireActivity())
            dismiss()
            val inputText = editText.text.toString()
            // Empty text closes the dialog without calling the listener.
            if (inputText.isNotEmpty()) textEditor?.onDone(inputText, colorCode, typeface)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizing the window in onStart, once the dialog exists, stretches it to the screen width
        // while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val TAG = "TextEditorDialogFragment"
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"
        private val COLORS = intArrayOf(Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA)
        private val FONT_NAMES = listOf("Sans", "Serif", "Monospace", "Bold")
        private val FONT_FACES = listOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD)

        /**
         * Starts the editor with empty text in black.
         */
        fun show(activity: AppCompatActivity): TextEditorDialogFragment = show(activity, "", Color.BLACK)

        fun show(activity: AppCompatActivity, inputText: String, colorCode: Int): TextEditorDialogFragment {
            val fragment = TextEditorDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_INPUT_TEXT, inputText)
            args.putInt(EXTRA_COLOR_CODE, colorCode)
            fragment.arguments = args
            fragment.show(activity.supportFragmentManager, TAG)
            return fragment
        }
    }
}
