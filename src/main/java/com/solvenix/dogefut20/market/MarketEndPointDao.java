package com.solvenix.dogefut20.market;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.market.myApi.MyApi;
import com.solvenix.market.myApi.model.BuyItemResult;
import com.solvenix.market.myApi.model.FinalizeSellResult;
import com.solvenix.market.myApi.model.MyResponse;
import com.solvenix.market.myApi.model.MySaleItem;

import java.io.IOException;
import java.util.Collection;

/**
 * Server calls for the market and the start-up check. Like DailyRewardDao, each call checks for a
 * player id (except the start-up check and the price check) and for network access, then runs the
 * request on an AsyncTask. Listeners are always called on the main thread; null means the request
 * failed.
 */
public class MarketEndPointDao {

    /**
     * System property holding the backend's root URL. Both it and the local default point at this
     * machine.
     */
    public static final String ROOT_URL_PROPERTY = "market.rootUrl";
    private static final String LOCAL_ROOT_URL = "http://127.0.0.1:8080/_ah/api/";

    /**
     * Static, so every instance shares one handle, created by the first task that runs.
     */
    private static MyApi myApiService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String uid;
    private Activity activity;

    public MarketEndPointDao(Activity activity, StateService stateService) {
        this.activity = activity;
        this.uid = stateService.getPlayerId();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return new ActivityUtils(activity).isNetworkAvailable();
    }

    /**
     * localServer picks the local development address; otherwise the root URL comes from
     * ROOT_URL_PROPERTY, with the same address as default.
     */
    public static MyApi getApiServiceHandle(boolean localServer, Activity activity) {
        String rootUrl = localServer ? LOCAL_ROOT_URL : System.getProperty(ROOT_URL_PROPERTY, LOCAL_ROOT_URL);
        return new MyApi.Builder().setRootUrl(rootUrl).build();
    }

    /**
     * The start-up check. It needs no player id, since a first start has none yet. SplashActivity
     * calls it from a background thread.
     */
    public void checkDailyReward(OnPostExecuteRewardListener listener) {
        request(false, api -> api.sayHi(uid).execute(), listener::onPostExecute);
    }

    /**
     * Result 0: listed, 1: already listed, other: too many items listed.
     */
    public void putOnSale(int itemId, int price, String itemGuid, OnPostExecuteListener listener) {
        request(true, api -> api.putOnSale(uid, itemId, price, itemGuid).execute().getResult(), listener::onPostExecute);
    }

    /**
     * Result 0: removed, 1: already sold, other: no longer listed. toRemove drops the listing even
     * when it was sold.
     */
    public void removeFromSale(String itemGuid, boolean toRemove, OnPostExecuteListener listener) {
        request(true, api -> api.removeFromSale(uid, itemGuid, toRemove).execute().getResult(), listener::onPostExecute);
    }

    public void finalizeSale(String itemGuid, OnPostFinalizeSellListener listener) {
        request(true, api -> api.finalizeSale(uid, itemGuid).execute(), listener::onPostExecute);
    }

    public void buyCard(int maxPrice, int itemId, OnPostBuyExecuteCallback callback) {
        request(true, api -> api.buyItem(uid, maxPrice, itemId).execute(), callback::onPostExecute);
    }

    /**
     * Anyone may check a price. The listener gets error true, with a null price, when the request
     * failed.
     */
    public void getBestPrice(int itemId, OnPostBestPriceExecuteListener listener) {
        request(false, api -> api.getBestPrice(uid, itemId).execute().getResult(),
                bestPrice -> listener.onPostExecute(bestPrice, bestPrice == null));
    }

    public void getPlayerItemsSaleList(OnItemOnSaleResultListener listener) {
        request(true, api -> api.getPlayerItemsSaleList(uid).execute().getItems(), listener::onPostExecute);
    }

    private <T> void request(boolean needsPlayerId, ApiCall<T> call, Delivery<T> delivery) {
        if (needsPlayerId && uid == null) {
            mainHandler.post(() -> {
                Toast.makeText(activity, R.string.not_logged, Toast.LENGTH_SHORT).show();
                delivery.deliver(null);
            });
            return;
        }
        if (!isNetworkAvailable(activity)) {
            mainHandler.post(() -> delivery.deliver(null));
            return;
        }
        new ApiTask<>(activity, call, delivery).execute();
    }

    private interface ApiCall<T> {
        T call(MyApi api) throws IOException;
    }

    private interface Delivery<T> {
        void deliver(T result);
    }

    /**
     * An IOException gives null. onPostExecute runs on the main thread, also when the task was
     * started from another thread.
     */
    private static class ApiTask<T> extends AsyncTask<Void, Void, T> {
        private final Activity activity;
        private final ApiCall<T> call;
        private final Delivery<T> delivery;

        ApiTask(Activity activity, ApiCall<T> call, Delivery<T> delivery) {
            this.activity = activity;
            this.call = call;
            this.delivery = delivery;
        }

        @Override
        protected T doInBackground(Void... voids) {
            synchronized (MarketEndPointDao.class) {
                if (myApiService == null) {
                    myApiService = getApiServiceHandle(false, activity);
                }
            }
            try {
                return call.call(myApiService);
            } catch (IOException e) {
                Log.i("smok", "Error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            delivery.deliver(result);
        }
    }

    public interface OnPostExecuteRewardListener {
        void onPostExecute(MyResponse result);
    }

    public interface OnPostExecuteListener {
        void onPostExecute(Integer result);
    }

    public interface OnPostFinalizeSellListener {
        void onPostExecute(FinalizeSellResult result);
    }

    public interface OnPostBuyExecuteCallback {
        void onPostExecute(BuyItemResult result);
    }

    public interface OnPostBestPriceExecuteListener {
        void onPostExecute(Integer bestPrice, boolean error);
    }

    public interface OnItemOnSaleResultListener {
        void onPostExecute(Collection<MySaleItem> saleItemList);
    }
}
