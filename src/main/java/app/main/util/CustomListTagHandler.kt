/*
 * Turns the renamed list tags from expandCustomTags into text markers for Html.fromHtml on API 24
 * and up. List tags set the list type, and item tags append a bullet or a running number.
 */
package app.main.util

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class CustomListTagHandler : Html.TagHandler {

    private var listType: String? = null

    private var isFirstItem = true

    private var itemNumber = 1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "LUL") {
            listType = "LUL"
        } else if (tag == "LOL") {
            listType = "LOL"
        }

        // Called for both the opening and the closing item tag, so isFirstItem alternates
        // and only every other call writes a marker
        if (tag == "LIL") {
            if (listType == "LUL") {
                if (isFirstItem) {
                    output.append("\n\t•")
                    this.isFirstItem = false
                } else {
                    isFirstItem = true
                }
            } else {
                if (isFirstItem) {
                    // For "<LOL><LIL>a</LIL><LIL>b</LIL></LOL>" the two item openings write
                    // "\n\t1. " and "\n\t2. ", which leaves itemNumber at 3.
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
