/*
 * A DialogFragment that builds one padded TextView row per language given to its constructor.
 * pickType chooses the title, and it travels with the tapped language in the LanguageBean sent to
 * the listener.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lib.wd.bean.LanguageBean
import com.lib.wd.util.DisplayHelper
import com.selnerel.wd.R
import translate.Language

/**
 * Lists the languages; a tap dismisses and reports a LanguageBean of the language and the pick
 * type (1 source, otherwise target).
 */
class LanguagePickerDialog(private val languages: List<Language>) : DialogFragment() {

    /**
     * Set it before the view is created, since the title reads it in onCreateView; the rows read
     * it when tapped.
     */
    private var pickType = 1
    /**
     * Typed as Any, so receivers must cast to LanguageBean; a tap with no listener set sends
     * nothing.
     */
    private var onLanguageSelected: ((Any) -> Unit)? = null

    fun setPickType(type: Int) {
        pickType = type
    }

    fun setOnLanguageSelected(listener: (Any) -> Unit) {
        onLanguageSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_language_picker, container, false)
        view.findViewById<TextView>(R.id.tv_title)
            .setText(if (pickType == 1) R.string.photo_pick_from else R.string.photo_pick_to)
        val list = view.findViewById<LinearLayout>(R.id.ll_languages)
        val pad = DisplayHelper.dp2px(requireContext(), 12)
        for (language in languages) {
            val row = TextView(requireContext())
            row.text = language.getName()
            row.setPadding(pad, pad, pad, pad)
            row.setOnClickListener {
                // Dismisses before reporting, so the listener runs while the dialog is already
                // closing.
                dismiss()
                onLanguageSelected?.invoke(LanguageBean(language, pickType))
            }
            list.addView(row)
        }
        return view
    }
}
