/*
 * Shows one news article in a WebView. onViewCreated builds a request from the id and sen
 * arguments, and loadArticle fetches a reply holding the article's direct address and a viewer
 * parameter. It then loads the direct or viewer address depending on MainActivity.vp. onResume
 * hides the pager and tabs and swaps the floating buttons, and onDestroyView restores the buttons.
 * The share menu item sends the page title with the direct address.
 */
package com.beldevia.multinews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ThirdFragment extends Fragment {

    FloatingActionButton fab2;
    /**
     * Static, so every instance shares them. Opening another article overwrites them, and a
     * recreated view or the share action uses whichever values were set last.
     */
    static String urleng,urlvp;
    View rootView;

    ProgressBar mProgress ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_third, container, false);
        return rootView;
    }

    /**
     * Static and shared like the addresses. onDestroyView clears it.
     */
    static WebView wvu;
    String urln;
    /**
     * Set once the address has come, so a new view for the same fragment instance loads it again
     * instead of fetching it a second time.
     */
    Boolean isloaded=false;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mProgress =  view.findViewById(R.id.progressBar);

        MainActivity.showfab();

        // The fragment must be created with arguments holding id and sen; FirstFragment2 passes
        // the row's id and "main". An id of 123 gives offset=123&sen=main.
        urln="https://newsfeed" + MainActivity.lastcharVal + ".example/enews/c.php?offset="+getArguments().getString("id")+"&sen="+getArguments().getString("sen");
        wvu = rootView.findViewById(R.id.wvu);
        // Setting a WebViewClient keeps clicked links inside this WebView instead of handing them
        // to an external browser. Overview mode with a wide viewport fits the page to the screen
        // width.
        wvu.setWebViewClient(new WebViewClient());
        wvu.getSettings().setJavaScriptEnabled(true);
        wvu.getSettings().setBuiltInZoomControls(true);
        wvu.getSettings().setLoadWithOverviewMode(true);
        wvu.getSettings().setUseWideViewPort(true);
        wvu.setInitialScale( 100 );
        if (!isloaded) {
            loadArticle();
        }else{
            wvu.loadUrl(MainActivity.vp ? urlvp : urleng);
            mProgress.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    private void loadArticle(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urln,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // the response holds the article URL and the viewer parameter, separated by "####"
                            String[] parts= response.split("#{4}");
                            urleng=parts[0];
                            // The second part is appended unchanged as the viewer's u parameter.
                            urlvp="https://newsfeed"+MainActivity.lastcharVal+".example/enews/browse.php?u="+parts[1];
                            if(!MainActivity.vp){
                                wvu.loadUrl(urleng);}else{
                                wvu.loadUrl(urlvp);}
                            mProgress.setVisibility(ProgressBar.INVISIBLE);
                            isloaded=true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // isloaded stays false, so the next view created for this fragment retries
                        // the fetch.
                        mProgress.setVisibility(ProgressBar.INVISIBLE);
                        Toast.makeText(rootView.getContext(),"Connection error - please try again later.",Toast.LENGTH_LONG).show();
                    }
                });
        MainActivity.requestQueue.add(stringRequest);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the fab swap made in onResume and lets go of the WebView. The pager and tabs are
        // shown again by MainActivity.onBackPressed, which reads whereami.
        MainActivity.showfab();
        MainActivity.hidefab2();
        wvu = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the pager and tabs so that the article fills the container;
        // FirstFragment2.onResume shows them again when the list returns.
        MainActivity.whereami=3;
        MainActivity.viewPager.setVisibility(View.GONE);
        MainActivity.tabs.setVisibility(View.GONE);
        MainActivity.hidefab();
        MainActivity.showfab2();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows share and hides search. No menu is inflated here, so both items must already be in
        // the menu the activity built.
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);
    }
    // when a menu item is clicked, we will get a callback to this method
    // now we check which menu item is clicked and act accordingly.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the direct address even when the viewer address is the one displayed.
            sendIntent.putExtra(Intent.EXTRA_TEXT, wvu.getTitle() + "\n"+ urleng+"\n-------------------------\n"
                    +"Sent by Multi News App\nExperience the latest news from major news agencies on your phone.\n-------------------------\n"
                    +"Download from Google Play:\nhttps://play.google.com/store/apps/details?id=com.beldevia.multinews");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Select the software to send this news"));

        }
        return super.onOptionsItemSelected(item);
    }
}
