/*
 * Shows one web page in a WebView, with a header that holds the page title and current URL, a
 * horizontal load progress bar and a close button that finishes the activity. The start URL comes
 * from the first intent extra found in a fixed list of keys, checked in order. After that, the url
 * field is overwritten with the page's current URL on every page start and finish, so it tracks
 * redirects and navigation. Downloads are not handled in the WebView; they are passed to another
 * app through an ACTION_VIEW intent.
 */
package com.prineria.mcity.kotamagelang.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

public class ShowWebActivity extends AppCompatActivity {

    private WebView webView;
    TextView titleView, subtitleView;
    ImageView closeButton;
    /**
     * Holds the URL read from the intent until loading starts, then the WebView's current URL.
     */
    String url;
    private ProgressBar progressBar;
    private RelativeLayout cannotConnectLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        cannotConnectLayout = findViewById(R.id.lay_cannot_connect);
        webView = findViewById(R.id.wv_page);
        titleView = findViewById(R.id.text_title);
        subtitleView = findViewById(R.id.text_subtitle);
        closeButton = findViewById(R.id.img_close);
        progressBar =(ProgressBar) findViewById(R.id.pb_horizontal);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // At page start, the WebView's title may still be empty or belong to the previous
            // page. The header is refreshed here and again when the page finishes.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // view.getUrl() is used instead of the url parameter so the subtitle shows the URL
                // the WebView actually reports.
                ShowWebActivity.this.url = view.getUrl();
                titleView.setText(view.getTitle());
                subtitleView.setText(ShowWebActivity.this.url);

                // The title line is hidden when there is no title, leaving only the URL subtitle
                // in the header.
                if(view.getTitle() == null || view.getTitle().equalsIgnoreCase("")){
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ShowWebActivity.this.url = view.getUrl();
                titleView.setText(view.getTitle());
                subtitleView.setText(ShowWebActivity.this.url);

                // Unlike onPageStarted, this check only tests for an empty title.
                if(view.getTitle().equalsIgnoreCase("")){
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                }
            }


        });

        // JavaScript is on, and scripts may open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays pages out at their own viewport width and
        // zooms out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress runs from 0 to 100. The bar is shown and updated while loading and
                // hidden once the page reports 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whichever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Only the first key present in this chain is used. For example, an intent carrying both
        // "link" and "oss" loads the "link" value. Log tags do not always match the key: "link"
        // logs under "berita", and both "bphtb" and "sptpd" log under "pajak".
        if (getIntent().hasExtra("sig")){
            url = getIntent().getStringExtra("sig");
            Log.d("sig","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("pupr")){
            url = getIntent().getStringExtra("pupr");
            Log.d("pupr","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("majalah")){
            url = getIntent().getStringExtra("majalah");
            Log.d("majalah","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("link")){
            url = getIntent().getStringExtra("link");
            Log.d("berita","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("bphtb")){
            url = getIntent().getStringExtra("bphtb");
            Log.d("pajak","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("sptpd")){
            url = getIntent().getStringExtra("sptpd");
            Log.d("pajak","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("retro")){
            url = getIntent().getStringExtra("retro");
            Log.d("retro","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("capil")){
            url = getIntent().getStringExtra("capil");
            Log.d("capil","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("tidar_reg")){
            url = getIntent().getStringExtra("tidar_reg");
            Log.d("tidar_reg","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("info_bed")){
            url = getIntent().getStringExtra("info_bed");
            Log.d("info_bed","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("jadwal_poli")){
            url = getIntent().getStringExtra("jadwal_poli");
            Log.d("jadwal_poli","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("pmi")){
            url = getIntent().getStringExtra("pmi");
            Log.d("pmi","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("monggo_lapor")){
            url = getIntent().getStringExtra("monggo_lapor");
            Log.d("monggo_lapor","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("ibanking")){
            url = getIntent().getStringExtra("ibanking");
            Log.d("ibanking","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("oss")){
            url = getIntent().getStringExtra("oss");
            Log.d("oss","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrsi")){
            url = getIntent().getStringExtra("webrsi");
            Log.d("webrsi","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrsilayanan")){
            url = getIntent().getStringExtra("webrsilayanan");
            Log.d("webrsilayanan","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrsj")){
            url = getIntent().getStringExtra("webrsj");
            Log.d("webrsj","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrsjlayanan")){
            url = getIntent().getStringExtra("webrsjlayanan");
            Log.d("webrsjlayanan","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrsjinfobed")){
            url = getIntent().getStringExtra("webrsjinfobed");
            Log.d("webrsjinfobed","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrst")){
            url = getIntent().getStringExtra("webrst");
            Log.d("webrst","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("webrstpelayanan")){
            url = getIntent().getStringExtra("webrstpelayanan");
            Log.d("webrstpelayanan","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("rshdaftar")){
            url = getIntent().getStringExtra("rshdaftar");
            Log.d("rshdaftar","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("rshlayanan")){
            url = getIntent().getStringExtra("rshlayanan");
            Log.d("rshlayanan","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("faskesbpjs")){
            url = getIntent().getStringExtra("faskesbpjs");
            Log.d("faskesbpjs","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("ppid")){
            url = getIntent().getStringExtra("ppid");
            Log.d("ppid","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("radiomagelang")){
            url = getIntent().getStringExtra("radiomagelang");
            Log.d("radiomagelang","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("datago")){
            url = getIntent().getStringExtra("datago");
            Log.d("DataGo","ShowWeb: "+url);
        } else if (getIntent().hasExtra("tower")){
            url = getIntent().getStringExtra("tower");
            Log.d("Tower","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("web_polres")){
            url = getIntent().getStringExtra("web_polres");
            Log.d("Web Polres","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("layanan_sim")){
            url = getIntent().getStringExtra("layanan_sim");
            Log.d("Layanan SIM","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("layanan_skck")){
            url = getIntent().getStringExtra("layanan_skck");
            Log.d("Layanan SKCK","ShowWeb: "+url);
        }
        else if (getIntent().hasExtra("survei")){
            url = getIntent().getStringExtra("survei");
            Log.d("Survei","ShowWeb: "+url);
        }
        // Loads whatever the chain above left in url. If none of the keys is present, url keeps
        // its initial value.
        webView.loadUrl(url);
    }
}
