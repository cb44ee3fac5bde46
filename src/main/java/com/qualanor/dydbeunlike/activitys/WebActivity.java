/*
 * The WebView is built in code and becomes the whole content view, with JavaScript enabled. Both
 * extras are read once in onCreate. The up arrow simply finishes the activity, so going back
 * returns to whichever screen started it.
 */
package com.qualanor.dydbeunlike.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Muestra dentro de la app la pagina "url" (la compra de entradas) con el titulo "titulo".
public class WebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        getSupportActionBar().setTitle(extras.getString("titulo"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.loadUrl(extras.getString("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
