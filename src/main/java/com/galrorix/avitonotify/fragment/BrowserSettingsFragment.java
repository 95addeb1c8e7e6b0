/*
 * Loads the URL passed to the fragment into a WebView so the user can pick search settings on a
 * page, then returns the chosen page address to the hosting activity. Page progress from the
 * chrome client drives a progress bar. When a page finishes, the WebView client runs a script that
 * hides page blocks, shows the browser and stores that page's cookies with the WebView user agent
 * through CookieUtils. The save button checks the current URL. A rejection shows a toast;
 * otherwise the prepared URL goes into a result intent and the activity finishes.
 */
package com.galrorix.avitonotify.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.util.CookieUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Фрагмент окна браузера
 */
public class BrowserSettingsFragment extends Fragment {
    private static final String TAG = BrowserSettingsFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the page address and onCreateView reads it back.
     */
    private static final String EXTRA_SETTINGS_URI = "URI";
    /**
     * Runs after every finished page. Each statement takes the first element with a class, so on a
     * page that lacks that class the statement throws in the page and the statements after it do
     * not run.
     */
    private static final String jsCode = "javascript:document.getElementsByClassName('b-header')[0].style.display = \"none\";" +
            "document.getElementsByClassName('b-tabs')[0].style.display = \"none\";" +
            "document.getElementsByClassName('b-nav-helper')[0].style.display = \"none\";" +
            "document.getElementsByClassName('control-self-submit')[0].value = \"Поиск\";";
    private WebView mWebView;
    private LinearLayout linEmpty;
    private Button buttonHideLoadMessage;
    private Button buttonSave;
    private ProgressBar mProgressBar;

    /**
     * Create the fragment through this factory, because onCreateView reads the address from the
     * arguments bundle set here.
     */
    public static BrowserSettingsFragment newInstance(String uri) {
        BrowserSettingsFragment fragment = new BrowserSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_SETTINGS_URI, uri);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browser, container, false);
        String extra = getArguments().getString(EXTRA_SETTINGS_URI);
        mWebView = v.findViewById(R.id.webView);
        linEmpty = v.findViewById(R.id.linEmpty);
        mProgressBar = v.findViewById(R.id.fragment_photo_page_progress_bar);
        buttonHideLoadMessage = v.findViewById(R.id.button3);
        buttonSave = v.findViewById(R.id.button_save);

        mWebView.loadUrl(extra);

        buttonHideLoadMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the loading notice and shows the browser and save button.
                showDownloadMessage(false);
            }
        });
        


        // onProgressChanged reports percentages from 0 to 100, so this maximum lets the value be
        // passed straight to setProgress.
        mProgressBar.setMax(100); // Устанавливаем верхнюю границу индикатора
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of exactly 100 hides the bar. Any lower value shows it again, so
                // each new navigation brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE); // Скрываем прогрессбар, когда страница загружилась
                } else {
                    mProgressBar.setVisibility(View.VISIBLE); // Показываем
                }
                mProgressBar.setProgress(newProgress); // Обновляем
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript is available from API 19. On older versions, and if that call
                // throws IllegalStateException, the script runs by loading it as a "javascript:"
                // URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        view.evaluateJavascript(jsCode, null);
                    } catch (IllegalStateException e) {
                        view.loadUrl(jsCode);
                    }
                } else {
                    // Относитесь к коду внутри него как к коду для Android 4.3 и более ранних версий
                    view.loadUrl(jsCode);
                }
                showDownloadMessage(false);
                // Runs on every finished page, storing the cookie string for that page's URL
                // together with the WebView user agent.
                CookieUtils.saveCookie(getContext(), CookieManager.getInstance().getCookie(url),
                        mWebView.getSettings().getUserAgentString());
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mWebView.getUrl();
                // validate returns a message text when the URL is rejected and null when it is
                // accepted. On a rejection the message is shown and the activity stays open.
                String error = new AvitoParamsUrlValidator().validate(url);
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                } else {
                    url = new AvitoParamsUrlPreparer().prepare(url);
                    Intent data = new Intent();
                    data.putExtra("ResultURI", url);
                    // The caller receives RESULT_OK with the prepared address under the
                    // "ResultURI" extra.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        });
        return v;
    }

    /**
     * Отображает сообщение, что идет загрузка настроек и показывает кнопку для прятания этого сообщения
     * @param visible делать видимым или нет
     */
    private void showDownloadMessage(boolean visible) {
        // A single flag toggles three views. True shows only the loading notice, and false shows
        // the browser and save button and hides the notice.
        mWebView.setVisibility(visible ? View.GONE : View.VISIBLE);
        linEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonSave.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Проверка ссылки на допустимость
     * @param link ссылка для проверки
     * @return true - ссылка допустима
     */
    private boolean checkReturnUrl(String link) {
        // Matching uses whole-string equality, so a listed address with an added query or path
        // passes. Any link containing "hist_back=1" is rejected with a toast.
        List<String> notRightUrls = new ArrayList<>();
        notRightUrls.add("https://m.avito.ru/add");
        notRightUrls.add("https://m.avito.ru/");
        notRightUrls.add("https://m.avito.ru/favorites");
        notRightUrls.add("https://m.avito.ru/profile");
        if (notRightUrls.indexOf(link) != -1 || link.contains("hist_back=1")) {
            Toast.makeText(getActivity(), R.string.button_error, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
