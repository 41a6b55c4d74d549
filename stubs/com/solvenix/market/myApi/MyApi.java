// Stand-in for the game's own backend client com.solvenix.market.myApi (its generated client and its
// server are not served here): the backend answers in this process, from the cards and badges put on
// sale and the daily rewards claimed since the process started. It opens no connection; the root URL
// is kept only as the address the client was built for. Not the real client.
package com.solvenix.market.myApi;

import com.solvenix.market.myApi.model.BooleanResult;
import com.solvenix.market.myApi.model.BuyItemResult;
import com.solvenix.market.myApi.model.DailyRewardResultNew;
import com.solvenix.market.myApi.model.FinalizeSellResult;
import com.solvenix.market.myApi.model.IntegerResult;
import com.solvenix.market.myApi.model.MyResponse;
import com.solvenix.market.myApi.model.MySaleItem;
import com.solvenix.market.myApi.model.MySaleItemCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MyApi {
    /** Listings one seller may have at once. */
    private static final int MAX_LISTINGS = 20;
    /** Daily rewards run in a cycle of this many days. */
    private static final int REWARD_DAYS = 5;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final Object LOCK = new Object();
    /** Listings by seller id and item guid. */
    private static final Map<String, Listing> LISTINGS = new LinkedHashMap<>();
    /** Last claimed reward of each player: {local day number, reward day}. */
    private static final Map<String, long[]> CLAIMS = new HashMap<>();
    /** Whether the app shows player pictures; the backend's setting. */
    private static boolean showPics = true;

    private final String rootUrl;

    private MyApi(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    private static class Listing {
        final String sellerId;
        final String itemGuid;
        final int itemId;
        final int price;
        Long buyDate;

        Listing(String sellerId, String itemGuid, int itemId, int price) {
            this.sellerId = sellerId;
            this.itemGuid = itemGuid;
            this.itemId = itemId;
            this.price = price;
        }
    }

    private interface Answer<T> {
        T answer() throws IOException;
    }

    /** One call to the backend; execute() answers it. */
    public static class Request<T> {
        private final Answer<T> answer;

        private Request(Answer<T> answer) {
            this.answer = answer;
        }

        public T execute() throws IOException {
            synchronized (LOCK) {
                return answer.answer();
            }
        }
    }

    public static final class Builder {
        private String rootUrl;

        public Builder setRootUrl(String rootUrl) {
            this.rootUrl = rootUrl;
            return this;
        }

        public MyApi build() {
            return new MyApi(rootUrl);
        }
    }

    /** The start-up greeting: echoes the name and tells whether pictures are shown. */
    public Request<MyResponse> sayHi(final String name) {
        return new Request<>(() -> new MyResponse(name == null ? "" : name, showPics));
    }

    /** The reward day due (available) or, when today's was taken, the day taken (not available). */
    public Request<DailyRewardResultNew> getRewardDay(final String uid) {
        return new Request<>(() -> {
            long[] claim = CLAIMS.get(player(uid));
            boolean takenToday = claim != null && claim[0] == today();
            return new DailyRewardResultNew(!takenToday, takenToday ? (int) claim[1] : dueDay(claim));
        });
    }

    public Request<BooleanResult> checkDailyRewardDay(final String uid, final int day) {
        return new Request<>(() -> new BooleanResult(isDue(player(uid), day)));
    }

    public Request<BooleanResult> claimDailyReward(final String uid, final int day) {
        return new Request<>(() -> {
            boolean due = isDue(player(uid), day);
            if (due) {
                CLAIMS.put(uid, new long[]{today(), day});
            }
            return new BooleanResult(due);
        });
    }

    /** 0 listed, 1 already listed, 2 the seller has too many listings. */
    public Request<IntegerResult> putOnSale(final String uid, final int itemId, final int price, final String itemGuid) {
        return new Request<>(() -> {
            String key = key(player(uid), itemGuid);
            if (LISTINGS.containsKey(key)) {
                return new IntegerResult(1);
            }
            if (listingsOf(uid).size() >= MAX_LISTINGS) {
                return new IntegerResult(2);
            }
            LISTINGS.put(key, new Listing(uid, itemGuid, itemId, price));
            return new IntegerResult(0);
        });
    }

    /**
     * 0 removed, 1 already sold (kept so the seller can finalize it, unless toRemove asks to drop
     * the record anyway), 2 not listed.
     */
    public Request<IntegerResult> removeFromSale(final String uid, final String itemGuid, final boolean toRemove) {
        return new Request<>(() -> {
            String key = key(player(uid), itemGuid);
            Listing listing = LISTINGS.get(key);
            if (listing == null) {
                return new IntegerResult(2);
            }
            boolean sold = listing.buyDate != null;
            if (!sold || toRemove) {
                LISTINGS.remove(key);
            }
            return new IntegerResult(sold ? 1 : 0);
        });
    }

    /** 0 sold: the listing is closed and the seller may credit its price; 1 not listed; 2 not sold yet. */
    public Request<FinalizeSellResult> finalizeSale(final String uid, final String itemGuid) {
        return new Request<>(() -> {
            String key = key(player(uid), itemGuid);
            Listing listing = LISTINGS.get(key);
            if (listing == null) {
                return new FinalizeSellResult(1);
            }
            if (listing.buyDate == null) {
                return new FinalizeSellResult(2);
            }
            LISTINGS.remove(key);
            return new FinalizeSellResult(0);
        });
    }

    /**
     * Buys the cheapest listing of the item by another seller. 0 bought at the listing's price; 1
     * the cheapest listing now costs more than maxPrice (bestPrice tells how much); 2 none left.
     */
    public Request<BuyItemResult> buyItem(final String uid, final int maxPrice, final int itemId) {
        return new Request<>(() -> {
            Listing cheapest = cheapest(player(uid), itemId);
            if (cheapest == null) {
                return new BuyItemResult(2, null, 0);
            }
            if (cheapest.price > maxPrice) {
                return new BuyItemResult(1, null, cheapest.price);
            }
            cheapest.buyDate = System.currentTimeMillis();
            Listing next = cheapest(uid, itemId);
            return new BuyItemResult(0, cheapest.price, next == null ? 0 : next.price);
        });
    }

    /** The lowest price of the item on sale by other sellers, 0 when there is none. */
    public Request<IntegerResult> getBestPrice(final String uid, final int itemId) {
        return new Request<>(() -> {
            Listing cheapest = cheapest(uid, itemId);
            return new IntegerResult(cheapest == null ? 0 : cheapest.price);
        });
    }

    /** The seller's listings; sold ones carry their buy date. */
    public Request<MySaleItemCollection> getPlayerItemsSaleList(final String uid) {
        return new Request<>(() -> {
            List<MySaleItem> items = new ArrayList<>();
            for (Listing listing : listingsOf(player(uid))) {
                items.add(new MySaleItem(listing.itemGuid, listing.itemId, listing.price, listing.buyDate));
            }
            return new MySaleItemCollection(items);
        });
    }

    /** Calls about a player's own items are refused without a player id. */
    private static String player(String uid) throws IOException {
        if (uid == null) {
            throw new IOException("401 no player id");
        }
        return uid;
    }

    private static String key(String uid, String itemGuid) {
        return uid + "/" + itemGuid;
    }

    private static List<Listing> listingsOf(String uid) {
        List<Listing> listings = new ArrayList<>();
        for (Listing listing : LISTINGS.values()) {
            if (listing.sellerId.equals(uid)) {
                listings.add(listing);
            }
        }
        return listings;
    }

    /** The cheapest unsold listing of the item whose seller is not the buyer (any seller for null). */
    private static Listing cheapest(String buyerId, int itemId) {
        Listing cheapest = null;
        for (Listing listing : LISTINGS.values()) {
            if (listing.itemId == itemId && listing.buyDate == null && !listing.sellerId.equals(buyerId)
                    && (cheapest == null || listing.price < cheapest.price)) {
                cheapest = listing;
            }
        }
        return cheapest;
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / DAY_MILLIS;
    }

    /** Day 1 after a missed day or before any claim, else the day after yesterday's. */
    private static int dueDay(long[] claim) {
        return claim != null && claim[0] == today() - 1 ? (int) claim[1] % REWARD_DAYS + 1 : 1;
    }

    private static boolean isDue(String uid, int day) {
        long[] claim = CLAIMS.get(uid);
        return (claim == null || claim[0] != today()) && day == dueDay(claim);
    }
}
