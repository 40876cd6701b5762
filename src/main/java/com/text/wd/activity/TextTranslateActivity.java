/*
 * Lets the user type text, pick source and target languages through OptionPicker or swap them, and
 * request a translation. The translate button trims the text, stores it in the presenter and calls
 * checkPayment. onPayChecked then runs a Translator lookup whose result is shown, kept in the
 * presenter and passed to its translate. After a result, the edit button opens the edit screen
 * through the presenter's jumper with the stored texts and current languages.
 */
package com.text.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.wd.R;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.picker.OptionPicker;
import com.selnerel.wd.model.TextEditTranslateModel;
import com.selnerel.wd.presenter.TextEditTranslatePresenter;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.Translator;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsManager;

import translate.Language;

import vt.TextEditTranslateView;

/**
 * 文本翻译: the typed text is translated between the two chosen languages once a text use is
 * spent; the result is saved as a record and can be taken on to the edit screen.
 */
public final class TextTranslateActivity extends BaseMvpActivity<TextEditTranslateModel, TextEditTranslateView, TextEditTranslatePresenter>
        implements TextEditTranslateView {

    public static final Companion Companion = new Companion();
    /**
     * Carries the entry point passed to start, which is sent with the tr_usage event when
     * listeners are set up.
     */
    private static final String EXTRA_FROM = "from_content";

    /**
     * Start as Chinese to English; pickLanguage and the swap button change them, and showLanguages
     * runs after each change to keep the labels in step.
     */
    public Language fromLanguage = Language.CHINESE;
    public Language toLanguage = Language.ENGLISH;
    public EditText etInput;
    public TextView tvResult;
    public View btnEdit;

    @Override
    public TextEditTranslatePresenter createPresenter() {
        return new TextEditTranslatePresenter(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_text_translate;
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.title_top);
        setTopStartImage(title, R.mipmap.icon_back);
        setTopCenterText(title, getString(R.string.string_text_translate));
        etInput = findViewById(R.id.et_input);
        tvResult = findViewById(R.id.tv_result);
        btnEdit = findViewById(R.id.btn_edit);
        // Runs once the views are found, so the labels show the default languages before any pick.
        showLanguages();
    }

    @Override
    public void initListeners() {
        // getStringExtra gives null when the activity was started without the extra, and the event
        // is then sent with null.
        AnalyticsManager.getInstance().trackEvent("tr_usage", getIntent().getStringExtra(EXTRA_FROM));
        getTopStartView(findViewById(R.id.title_top)).setOnClickListener(v -> finish());
        findViewById(R.id.tv_from).setOnClickListener(v -> pickLanguage(true));
        findViewById(R.id.tv_to).setOnClickListener(v -> pickLanguage(false));
        findViewById(R.id.btn_exchange).setOnClickListener(v -> {
            Language language = fromLanguage;
            fromLanguage = toLanguage;
            toLanguage = language;
            showLanguages();
        });
        findViewById(R.id.btn_translate).setOnClickListener(v -> {
            // Trimmed before the empty check, so input made only of spaces gets the hint toast and
            // the payment check is never reached.
            String text = etInput.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.INSTANCE.showToast(R.string.string_input_hint);
                return;
            }
            getPresenter().setInputText(text);
            getPresenter().checkPayment();
        });
        // Passes position 0 and the presenter's texts, meaning the last text sent and its result,
        // not whatever is typed now.
        btnEdit.setOnClickListener(v -> getPresenter().getJumper().gotoTextEdit(0, getPresenter().getInputText(),
                getPresenter().getResultText(), fromLanguage, toLanguage));
    }

    /**
     * A text use is spent: the text goes to Youdao, and its result is shown and saved.
     */
    @Override
    public void onPayChecked() {
        showLoading();
        new Translator().lookup(getPresenter().getInputText(),
                fromLanguage.getName(), toLanguage.getName(), new Translator.TranslateListener() {
                    @Override
                    public void onResult(Translate result) {
                        hideLoading();
                        // Each returned translation becomes one line; ["hello", "hi"] gives
                        // "hello\nhi".
                        getPresenter().setResultText(TextUtils.join("\n", result.getTranslations()));
                        tvResult.setText(getPresenter().getResultText());
                        // The edit button is made visible here, after a successful lookup.
                        btnEdit.setVisibility(View.VISIBLE);
                        getPresenter().translate(result);
                    }

                    @Override
                    public void onError(String message) {
                        hideLoading();
                        ToastUtil.INSTANCE.showToast(message);
                    }
                });
    }

    /**
     * The source may be automatic detection; the target may not.
     */
    private void pickLanguage(boolean source) {
        // The target list is a view that skips the first entry of Language.languages; with five
        // languages it offers the last four. A picked position indexes this same list, so target
        // position 0 is the full list's second language.
        List<Language> languages = source ? Language.languages : Language.languages.subList(1, Language.languages.size());
        List<String> names = new ArrayList<>();
        for (Language language : languages) {
            names.add(language.getName());
        }
        OptionPicker<String> picker = new OptionPicker<>(this, names);
        picker.setOnItemSelectedListener((position, name) -> {
            if (source) {
                fromLanguage = languages.get(position);
            } else {
                toLanguage = languages.get(position);
            }
            showLanguages();
        });
        picker.show();
    }

    private void showLanguages() {
        ((TextView) findViewById(R.id.tv_from)).setText(fromLanguage.getName());
        ((TextView) findViewById(R.id.tv_to)).setText(toLanguage.getName());
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String from) {
            Intent intent = new Intent(context, TextTranslateActivity.class);
            intent.putExtra(EXTRA_FROM, from);
            context.startActivity(intent);
        }
    }
}
