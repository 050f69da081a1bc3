/*
 * Gives the same bullets and running numbers as CustomListTagHandler, but it matches the standard
 * lowercase ul, ol and li tags. It serves the Html.fromHtml path that htmlToSpanned takes below
 * API 24.
 */
package app.main.util

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class HtmlListTagHandler : Html.TagHandler {

    private var listType: String? = null

    private var isFirstItem = true

    private var itemNumber = 1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "ul") {
            listType = "ul"
        } else if (tag == "ol") {
            listType = "ol"
        }
        // Called for both the opening and the closing item tag, so isFirstItem alternates
        // and only every other call writes a marker
        if (tag == "li") {
            // Only "ul" gives a bullet, with no space after it; "ol", or an item seen before any
            // list tag, is numbered.
            if (listType == "ul") {
                if (isFirstItem) {
                    output.append("\n\t•")
                    this.isFirstItem = false
                } else {
                    isFirstItem = true
                }
            } else {
                if (isFirstItem) {
                    // String concatenation turns itemNumber into text, so the third item reads
                    // "\n\t3. ".
                    output.append("\n\t" + itemNumber + ". ")
                    this.isFirstItem = false
                    itemNumber++
                } else {
                    isFirstItem = true
                }
            }
        }
    }
}
