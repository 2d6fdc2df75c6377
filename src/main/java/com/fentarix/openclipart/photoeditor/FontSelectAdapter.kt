/*
 * Spinner adapter that lists fonts by name, drawing each row's label in its own typeface and
 * marking the selected row with angle brackets. Names and typefaces are paired by index, and the
 * row count comes from fontNames.
 */
package com.fentarix.openclipart.photoeditor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fentarix.openclipart.R

class FontSelectAdapter(private val applicationContext: Context, private val fontFaces: List<Typeface>, private val fontNames: List<String>) : BaseAdapter() {

    var inflater: LayoutInflater? = LayoutInflater.from(applicationContext)
    /**
     * Set by the owner of the spinner to mark the chosen row. Calling notifyDataSetChanged
     * afterwards makes the marker move.
     */
    var itemSelectedPosition: Int = 0

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {

        val view = inflater?.inflate(R.layout.font_select_spinner_item, viewGroup, false)
        val textView = view?.findViewById<TextView>(R.id.textView)
        // For example, with itemSelectedPosition 2 and fontNames[2] "Serif", row 2 reads "> Serif
        // <" and every other row shows its plain name.
        textView?.text = if(itemSelectedPosition == position) "> ${fontNames[position]} <" else fontNames[position]

        val fontFace = fontFaces[position]
        if(fontFace != null){
            textView?.typeface = fontFace
        }else{
            textView?.text = "Font not loaded"
            textView?.setTextColor(Color.RED)
        }

        return view!!
    }

    override fun getItem(position: Int): Any {
        return fontFaces[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        // fontFaces must hold at least as many entries as fontNames. Otherwise getView and getItem
        // throw IndexOutOfBoundsException for the trailing rows.
        return fontNames.size
    }

}
