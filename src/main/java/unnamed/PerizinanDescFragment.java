/*
 * Shows the HTML description passed in the keteranganJenisIzin argument inside a transparent
 * WebView with JavaScript enabled. onCreate measures the physical screen diagonal first, and
 * onCreateView uses that value to choose the default font size.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prineria.mcity.kotamagelang.R;

public class PerizinanDescFragment extends Fragment {
    private WebView webView;
    private double screenInches;

    /**
     * Calculate the screen inches
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts width and height from pixels to inches by dividing by the physical dpi on each
        // axis, then takes the diagonal. For example, 1200 by 1920 pixels at 240 dpi gives 5 and 8
        // inches, and sqrt(25+64) is about 9.43.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double) width / (double)dm.xdpi;
        double hi = (double) height / (double)dm.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        screenInches = Math.sqrt(x+y);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deskripsi_perizinan, container, false);

        webView = (WebView) rootView.findViewById(R.id.text_deskripsi_perizinan);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        // make transparent webView
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings2 = webView.getSettings();

        // Diagonals from 7.0 to 7.9 inches get size 18, and 8.367 inches or more get 24.
        // Everything else gets 13, including a value such as 8.0 that falls between the two
        // ranges.
        if (screenInches >= 7.0 && screenInches <=7.9) {
            webSettings2.setDefaultFontSize(18);
        } else if (screenInches >= 8.367) {
            webSettings2.setDefaultFontSize(24);
        } else {
            webSettings2.setDefaultFontSize(13);
        }

        // Requires an arguments Bundle that contains this key. A missing Bundle or key throws
        // here, and an empty string shows the fallback message instead.
        if (getArguments().get("keteranganJenisIzin").toString().equalsIgnoreCase("")) {
            webView.loadData("<big>Ups..Sorry No Description</big>", "text/html", "utf-8");
        } else {
            String text;
            text = "<font color=\"#212121\">" + getArguments().getString("keteranganJenisIzin") + "</font>";
            // loadDataWithBaseURL takes the markup as it is. loadData would need characters such
            // as the '#' in the colour value to be percent-encoded.
            webView.loadDataWithBaseURL(null, text,
                    "text/html", "utf-8", null);
        }


        return rootView;
    }
}
