/*
 * String, number and Drawable helpers: HTML to Spanned with list markers, regex input checks, dp
 * and time conversions, and Drawable to Bitmap. htmlToSpanned picks its path by API level. From 24
 * it renames list tags for CustomListTagHandler; below that it only swaps paragraph tags and uses
 * HtmlListTagHandler.
 */
package app.main.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

inline fun io.reactivex.disposables.Disposable.addToComposite(compositeDisposable: io.reactivex.disposables.CompositeDisposable) {
    compositeDisposable.add(this)
}

// Swaps list tags for custom ones that are handled by CustomListTagHandler
fun expandCustomTags(html: String?): String? {
    val html = html ?: return null
    val p: String = "<p>"
    // Each replace is a literal, case-sensitive match, so "<li class=x>" is left unchanged.
    // Paragraphs become breaks, so "<p>a</p>" turns into "<br>a</br>".
    return html.replace("<ul>", unorderedListStartTag)
            .replace("</ul>", unorderedListEndTag)
            .replace("<ol>", orderedListStartTag)
            .replace("</ol>", orderedListEndTag)
            .replace("<li>", listItemStartTag)
            .replace("</li>", listItemEndTag)
            .replace(p, "<br>")
            .replace("</p>", "</br>")
}

fun String.htmlToSpanned(): Spanned {
    val htmlString = this
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Tags the framework does not know go to the TagHandler, which is why the list tags are
        // renamed first on this path.
        Html.fromHtml(expandCustomTags(htmlString), Html.FROM_HTML_MODE_LEGACY, null, CustomListTagHandler())
    } else {
        @Suppress("DEPRECATION")
        return Html.fromHtml(replaceParagraphTags(htmlString), null, HtmlListTagHandler());
    }
}

/**
 * Each pattern is used with matches(), so it must cover the whole string. A name is two or more
 * letters in any script, a phone number is "+" and 8 to 15 digits, and a username is 3 to 32 ASCII
 * letters, digits or dots.
 */
private val assignNameRegex = "^\\p{L}{2,}"
/**
 * A city starts with a letter, digit or underscore, followed by one or more characters that are
 * not digits.
 */
private val cityRegex = "\\w[^0-9]+"
/**
 * A post code needs three or more characters, at least one an ASCII letter or digit; emailRegex
 * needs eight or more characters, at least one a digit.
 */
private val postCodeRegex = "^(?=.*?[a-zA-Z0-9]).{3,}"
private val phoneNumberRegex = "^[+][0-9]{8,15}"
private val emailRegex = "^(?=.*?[0-9]).{8,}"
private val usernameRegex = "^[a-zA-Z0-9.]{3,32}\$"
private val activationCodeRegex = "([A-Z0-9]){6}"

private var orderedListStartTag = "<LOL>"
private var orderedListEndTag = "</LOL>"
private var unorderedListStartTag = "<LUL>"
private var unorderedListEndTag = "</LUL>"
private var listItemStartTag = "<LIL>"
private var listItemEndTag = "</LIL>"

private val emailAddressPattern: Pattern = Patterns.EMAIL_ADDRESS
private val emailPattern: Pattern = Pattern.compile(emailRegex)
private val usernamePattern: Pattern = Pattern.compile(usernameRegex)
private val namePattern: Pattern = Pattern.compile(assignNameRegex)
private val cityPattern: Pattern = Pattern.compile(cityRegex)
private val postCodePattern: Pattern = Pattern.compile(postCodeRegex)
private val phoneNumberPattern: Pattern = Pattern.compile(phoneNumberRegex)
private val activationCodePattern: Pattern = Pattern.compile(activationCodeRegex)

fun String.normalizeDate(): String {
    // parse throws ParseException when no date is found at the start and ignores any trailing
    // text. Reformatting pads a one-digit month or day with a leading zero.
    val date = (SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(this)
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) ?: ""
}

fun String.isValidCity(): Boolean {
    return isNotEmpty() && cityPattern.matcher(this).matches()
}

fun String.isValidUsernameOrEmail(): Boolean {
    return isNotEmpty() && (usernamePattern.matcher(this).matches() || emailAddressPattern.matcher(this).matches())
}

fun String.isValidEmailAddress(): Boolean {
    return isNotEmpty() && (emailAddressPattern.matcher(this).matches())
}

fun String.isValidName(): Boolean {
    return isNotEmpty() && namePattern.matcher(this).matches()
}

fun String.isValidEmail(): Boolean {
    return isNotEmpty() && emailPattern.matcher(this).matches()
}

fun String.isValidPhoneNumber(): Boolean {
    return isNotEmpty() && phoneNumberPattern.matcher(this).matches()
}

fun String.isValidPostCode(): Boolean {
    return isNotEmpty() && postCodePattern.matcher(this).matches()
}

fun String.isValidUsername(): Boolean {
    return isNotEmpty() && usernamePattern.matcher(this).matches()
}

fun String.toEditable(): Editable? {
    return Editable.Factory.getInstance().newEditable(this)
}

fun replaceParagraphTags(html: String?): String? = html?.replace("<p>", "<br>")?.replace("</p>", "</br>") ?: html

fun Float.dpToPixels(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    return (this * scale).toInt()
}

/**
 * Int times Float gives a Float, and toInt truncates it: 3 dp at density 2.625 is 7.875, so 7 px.
 */
fun Int.dpToPixels(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    return (this * scale).toInt()
}

fun Long.secondsToMillis(): Long = this * 1000
/**
 * Hours become seconds, then milliseconds: 2 becomes 7200, then 7,200,000.
 */
fun Long.hoursToMillis(): Long = (this * 3600).secondsToMillis()

fun randomNumber() = Random().nextInt(1000)

fun Drawable.drawableToBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        return this.bitmap
    }
    val bounds = this.bounds
    // Empty bounds fall back to the intrinsic size, which can be -1. atLeastOne then makes it 1,
    // so createBitmap gets a positive size.
    val width = if (bounds.isEmpty) this.intrinsicWidth else bounds.width()
    val height = if (bounds.isEmpty) this.intrinsicHeight else bounds.height()
    val bitmap = Bitmap.createBitmap(width.atLeastOne(), height.atLeastOne(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The drawable's bounds are set to the bitmap size before drawing and keep that value after
    // the call returns.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

private fun Int.atLeastOne(): Int =
        when {
            this <= 0 -> 1
            else -> this
        }
