/*
 * Shows one news category as an endlessly scrolling list, fetched 14 items per page from a feed
 * whose category code comes from the current tab's title. setMenuVisibility starts the first fetch
 * when the tab first becomes current. loadPage requests URL_PRODUCTS, parses the JSON into
 * productList and passes it to insertAdsInMenuItems, which appends it to ProductsAdapter with
 * native ads from FirstFragment.mNativeAds and a loading footer. The scroll listener, both refresh
 * paths and loadPageFailed share offset, URL_PRODUCTS and canLoadMore, and URL_PRODUCTS must be
 * set before each loadPage call. Tapping a news row replaces the container with a ThirdFragment
 * for that item.
 */
package com.beldevia.multinews;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment2 extends Fragment {
    RecyclerView recyclerView;
    ProductsAdapter adapter;
    List<Product> productList;
    List<Loaditem> loadList;
    /**
     * Index of the first item in the page last requested. It moves in steps of 14, the page size,
     * and goes back to 0 on refresh.
     */
    Integer offset = 0;
    /**
     * Paging gate. It is cleared when a page request starts and set again only when a full 14-item
     * page arrives or the next page fails, so one scroll starts at most one request.
     */
    boolean canLoadMore = true;
    /**
     * Full address of the next request: URL_PRODUCTS_BASE with offset appended, so the third page
     * ends in offset=28.
     */
    private String URL_PRODUCTS ;
    /**
     * Category address ending in "offset=". setMenuVisibility rebuilds it from the current tab
     * title.
     */
    private String URL_PRODUCTS_BASE ;
    Integer cc = 0;
    JSONArray array;
    boolean isLoading = false;
    Button refbtn;
    static Boolean vv = false;
    ProgressBar mProgress;
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ViewPager viewPager;
    /**
     * Set once the first fetch has started, so later visibility changes take the reload-if-short
     * branch instead of fetching again.
     */
    Boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh button is also clicked from code in setMenuVisibility to retry lists that
        // are too short.
        refbtn = getView().findViewById(R.id.refbtn);
        mProgress =  view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recylcerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only rows whose layout has a title view open an article. The id is read
                        // back from textViewID, which the adapter filled from Product.getId, and
                        // is passed with sen "main" to ThirdFragment.
                        if (view.findViewById(R.id.textViewTitle) != null) {
                            TextView textViewID = view.findViewById(R.id.textViewID);
                            ThirdFragment fragment = new ThirdFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("id", String.valueOf(textViewID.getText()));
                            bundle.putString("sen", "main");
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, fragment);
                            // With the transaction on the back stack, Back pops the article and
                            // brings this list back, and onResume then shows the pager and tabs
                            // again.
                            fragmentTransaction.addToBackStack("FirstFragment2");
                            fragmentTransaction.commit();
                        }
                    }
                })
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls load pages. The test fires when the last fully visible row
                // is exactly the third from the end: with 14 products, 2 ads and the footer (17
                // rows), that is position 14.
                if (dy > 0) {
                    // load the next page once the list is scrolled near its end
                    if (layoutManager != null && (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()-3)&& canLoadMore) {
                        // canLoadMore is cleared before the request so that further scroll events
                        // at the same spot start no second request.
                        canLoadMore = false;
                        offset += 14;
                        URL_PRODUCTS = URL_PRODUCTS_BASE  +offset;
                        loadPage();
                    }

                }
            }
        });
        // Reused for every page: loadPage clears and refills it, and insertAdsInMenuItems copies
        // its rows into the adapter.
        productList = new ArrayList<>();

        // Holds a single Loaditem. Appending this list adds the loading footer row after a full
        // page.
        loadList = new ArrayList<>();
        loadList.add(new Loaditem(1));
        adapter = new ProductsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh and the button both empty the adapter and fetch page one again.
                // canLoadMore is not touched here; it is set again when that page arrives.
                adapter.remall();
                offset=0;
                URL_PRODUCTS = URL_PRODUCTS_BASE  +offset;
                loadPage();
            }
        });
        refbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.remall();

                offset=0;
                URL_PRODUCTS = URL_PRODUCTS_BASE  +offset;
                loadPage();
            }
        });
    }

    /**
     * Ads arrive asynchronously and each is appended to the shared FirstFragment.mNativeAds pool,
     * so they serve later pages rather than the one just shown. Up to 5 are requested per call.
     */
    private void loadAds() {
        FirstFragment.adLoader = FirstFragment.builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FirstFragment.mNativeAds.add(unifiedNativeAd);
                    }
                }).build();
        FirstFragment.adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Runs after each parsed page. With an empty pool the products are appended plainly. Otherwise
     * setmulti places an ad after every 7th product, so a 14-item page gets up to two ads. On
     * later pages (offset above 0) the last row is the footer added by the previous full page, so
     * it is removed first. A page of exactly 14 items gets a new footer and reopens paging; a
     * shorter page marks the end of the list.
     */
    private void insertAdsInMenuItems() {
        try {
            if (FirstFragment.mNativeAds.size() <= 0) {
                if(offset!=0){
                    adapter.remlast(adapter.getItemCount()-1);
                }
                adapter.setData(productList);
                mSwipeRefreshLayout.setRefreshing(false);
                if (productList.size() == 14) {
                    adapter.setLoad(loadList);
                    canLoadMore = true;
                }else{
                    canLoadMore=false;
                }
                mProgress.setVisibility(View.INVISIBLE);
                // The pool is topped up whenever fewer than two ads remain, which is enough for
                // the next full page.
                if (FirstFragment.mNativeAds.size() < 2) {
                    loadAds();
                }

                return;
            }
            if(offset!=0){
                adapter.remlast(adapter.getItemCount()-1);
            }
            adapter.setmulti(productList,FirstFragment.mNativeAds,7);
            mSwipeRefreshLayout.setRefreshing(false);
            mProgress.setVisibility(View.INVISIBLE);
            if (productList.size() == 14) {

                adapter.setLoad(loadList);
                canLoadMore=true;
            }else{
                canLoadMore=false;
            }


            // Index 1 is removed before index 0, so the second removal still hits the original
            // first ad. A pool of one ad loses just that one.
            if (FirstFragment.mNativeAds.size() > 1) {
                FirstFragment.mNativeAds.remove(1);
            }
            FirstFragment.mNativeAds.remove(0);
            if (FirstFragment.mNativeAds.size() < 2) {

                loadAds();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches URL_PRODUCTS and replaces productList with the parsed page, so callers must set
     * URL_PRODUCTS first. Requests go through the app's one request queue. On a network error a
     * toast is shown, and on any failure loadPageFailed runs.
     */
    private void loadPage(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Cleared first so the list holds only this page. Each element must
                            // carry id, titr, src, date and fol; a missing key raises
                            // JSONException, which sends the page to loadPageFailed.
                            productList.clear();
                            array =new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                //getting product object from json array
                                JSONObject product = array.getJSONObject(i);
                                //adding the product to product list
                                productList.add(new Product(
                                        product.getInt("id"),
                                        product.getString("titr"),
                                        product.getString("src"),
                                        product.getString("date"),
                                        product.getString("fol")
                                ));

                            }

                            insertAdsInMenuItems();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadPageFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network and HTTP errors. The toast uses the list's
                        // context because the fragment itself is not a Context.
                        Toast.makeText(recyclerView.getContext(),"Connection error - please try again later.",Toast.LENGTH_LONG).show();
                        loadPageFailed();
                    }
                });

        //adding our stringrequest to queue
        MainActivity.requestQueue.add(stringRequest);
    }

    /**
     * Hides the spinner and progress. A failed next page gives its offset back and reopens paging,
     * so the next scroll asks for it again.
     */
    private void loadPageFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        mProgress.setVisibility(View.INVISIBLE);
        if (offset != 0) {
            offset -= 14;
            canLoadMore = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the pager and tabs again when returning from ThirdFragment, whose onResume hides
        // them.
        MainActivity.viewPager.setVisibility(View.VISIBLE);
        MainActivity.tabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // FragmentPagerAdapter calls this with true when the page becomes the current one, so a
        // category is fetched only for tabs the user actually opens.
        super.setMenuVisibility(visible);
        // The category code comes from the title of the pager's current tab, which the pager
        // updates before the tab strip selects it. Any unlisted title maps to "other".
        if (visible&&!isLoaded) {
            // map the current tab title to its news category code
            String pu="other";
            int tabsel=MainActivity.viewPager.getCurrentItem();
            switch ((String) MainActivity.tabs.getTabAt(tabsel).getText()) {
                case ("CNN"):
                    pu = "c";
                    break;
                case ("BBC"):
                    pu = "b";
                    break;
                case ("VOA"):
                    pu = "v";
                    break;
                case ("Aljazeera"):
                    pu = "a";
                    break;
                case ("Guardian"):
                    pu = "g";
                    break;
                case ("Fox News"):
                    pu = "f";
                    break;
                default:
                    pu = "other";
            }
            // For the tab titled BBC this gives cat=b, and the first request ends in offset=0.
            // MainActivity.lastcharVal is inserted into the host name.
            URL_PRODUCTS_BASE = "https://newsfeed" + MainActivity.lastcharVal + ".example/enews/all.php?cat="+pu+"&offset=";
            URL_PRODUCTS = URL_PRODUCTS_BASE + offset;
            loadPage();
            isLoaded=true;
            // Eight seconds later, a list still under 7 rows, for example after a failed first
            // page, is retried through the refresh button, which restarts at offset 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(adapter.getItemCount()<7){
                        refbtn.callOnClick();
                    }
                }
            }, 8000);

        }  else if(visible&&isLoaded) {
            // When an already loaded page comes back with fewer than 8 rows, it reloads from
            // offset 0. The category is rebuilt first because the tabs may have changed.
            if (adapter.getItemCount()<8) {
            String pu="other";
            int tabsel=MainActivity.viewPager.getCurrentItem();
            switch ((String) MainActivity.tabs.getTabAt(tabsel).getText()) {
                case ("CNN"):
                    pu = "c";
                    break;
                case ("BBC"):
                    pu = "b";
                    break;
                case ("VOA"):
                    pu = "v";
                    break;
                case ("Aljazeera"):
                    pu = "a";
                    break;
                case ("Guardian"):
                    pu = "g";
                    break;
                case ("Fox News"):
                    pu = "f";
                    break;
                default:
                    pu = "other";
            }
            URL_PRODUCTS_BASE = "https://newsfeed" + MainActivity.lastcharVal + ".example/enews/all.php?cat="+pu+"&offset=";
            URL_PRODUCTS = URL_PRODUCTS_BASE+ offset;
                // The click handler resets offset to 0 and rebuilds URL_PRODUCTS from the new base
                // before it loads.
                refbtn.callOnClick();
            }


        }
    }
}
