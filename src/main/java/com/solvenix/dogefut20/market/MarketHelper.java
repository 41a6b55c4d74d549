/*
 * Runs the player's market actions for cards and clubs. showPriceDialog lets the user compose a
 * price digit by digit, checks it against a floor and a ceiling, then hands off to putOnSale or
 * putOnSaleClub. The other methods remove listings, finalize sales and buy items. Each request
 * builds a fresh MarketEndPointDao, and its listener turns the server's result code into
 * CardService updates, coin changes on MainActivity, a toast and the caller's callback. A null
 * result means the request failed and shows a generic error toast. Card and club variants differ
 * mainly in the identifier sent: the inventory card guid, or the inventory item id as text.
 */
package com.solvenix.dogefut20.market;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.market.myApi.model.BuyItemResult;
import com.solvenix.market.myApi.model.FinalizeSellResult;

public class MarketHelper {
    private MainActivity mainActivity;
    private CardService cardService;
    private ActivityUtils activityUtils;
    /**
     * View ids of the eight digit pickers in dialog_choose_price. Entry 0 is the units digit and
     * entry 7 is the ten-millions digit, so the dialog can express prices from 0 to 99,999,999.
     */
    private int[] pickerIds = new int[]{R.id.numberPicker1,
            R.id.numberPicker2,
            R.id.numberPicker3,
            R.id.numberPicker4,
            R.id.numberPicker5,
            R.id.numberPicker6,
            R.id.numberPicker7,
            R.id.numberPicker8};

    /**
     * The activity is kept for dialogs, toasts, coin updates and the app manager. The card service
     * is fetched once here and reused by every result handler.
     */
    public MarketHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.activityUtils = new ActivityUtils(mainActivity);
        cardService = mainActivity.getAppManager().getCardService();
    }

    /**
     * Builds and shows the listing dialog for either a player card or a club. On a valid OK it
     * starts the matching put-on-sale request, and that request's handler dismisses the dialog.
     */
    public void showPriceDialog(final CardInfo cardInfo,
                                final CardOnMarketCallback onCardOnMarket) {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);

        final ViewGroup content = (ViewGroup) inflater.inflate(R.layout.dialog_choose_price, null);
        // Turns each of the eight pickers into a wrapping 0–9 digit wheel. The loop runs 1..8
        // because getNumberPickerResourceId takes a 1-based index.
        for (int i = 1; i < 9; i++) {
            NumberPicker numberPicker = content.findViewById(getNumberPickerResourceId(content,i));
            numberPicker.setMaxValue(9);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(true);
        }
        // Fills the dialog's header with the player card view when a card is present, and with the
        // club view otherwise. If cardInfo is neither, no header view is filled.
        if (cardInfo.card != null) {
            CardUtils.initSBInventoryCardViews(mainActivity, cardService, cardInfo.inventoryCard, content);
        } else if(cardInfo.isClub()) {
            CardUtils.initSBCardClubView(mainActivity, content, cardInfo.club, mainActivity.getAppManager().getLeagueDao());
        }
        Log.i("smok", "Show 2a");
        final AlertDialog menuDialog = new AlertDialog.Builder(mainActivity).create();
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        menuDialog.setView(content);
        Log.i("smok", "Show 2");
        // The floor is computed here only for the hint text. The OK handler recomputes it before
        // validating.
        final int quickSellPrice = getQuickSellPrice(cardInfo);
        int maxPriceLimit;
        // Sets the ceiling. With no card, which is the club path, it is 200 times the item's price
        // from the price DAO: a price of 500 gives 100,000. Cards use bands by overall. For
        // example, overall 70 skips the first band and lands at 999,999, and overall 90 or more
        // allows 99,999,999.
        if (cardInfo.card == null) {
            maxPriceLimit = 200 * cardInfo.getPrice(cardService.getPriceDao());
        } else if (cardInfo.card.overall < 65) {
            maxPriceLimit = 99999;
        } else if (cardInfo.card.overall < 75) {
            maxPriceLimit = 999999;
        } else if (cardInfo.card.overall < 90) {
            maxPriceLimit = 9999999;
        } else {
            maxPriceLimit = 99999999;
        }
        TextView priceText = content.findViewById(R.id.price_text);
        priceText.setText(mainActivity.getString(R.string.choose_price,
                ActivityUtils.formatPrice(quickSellPrice),
                ActivityUtils.formatPrice(maxPriceLimit)));
        View cancelButton = content.findViewById(R.id.cancel_button);
        final View okButton = content.findViewById(R.id.ok_button);
        final ProgressBar progressBar = content.findViewById(R.id.progress_bar);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        // Captured by the OK listener below as the upper bound for validation.
        final int maxPrice = maxPriceLimit;
        okButton.setOnClickListener(new View.OnClickListener() {
            // Guards against double taps, so that only one listing request starts. The flag is
            // reset only when validation fails, which lets the user correct the digits and tap
            // again.
            boolean clicked = false;
            @Override
            public void onClick(View v) {
                if (clicked) {
                    return;
                }
                clicked = true;
                // each picker holds one decimal digit, the first one being the units
                int price = 0;
                int coef = 1;
                // Sums digit × 10^(i−1) over the pickers. For example, pickers 1..8 showing
                // 5,0,2,0,0,0,0,0 give 5 + 0·10 + 2·100 = 205.
                for (int i = 1; i < 9; i++) {
                    NumberPicker numberPicker = content.findViewById(getNumberPickerResourceId(content, i));
                    price += coef * numberPicker.getValue();
                    coef *= 10;
                }

                int quickPrice = getQuickSellPrice(cardInfo);

                // A price equal to the quick-sell value is accepted. Only strictly lower prices
                // are rejected.
                if (price < quickPrice) {
                    ActivityUtils.showSimpleDialog(mainActivity,
                            mainActivity.getString(R.string.error),
                            mainActivity.getString(R.string.price_must_be_greater_then_quick_price,
                                    ActivityUtils.formatCurrency(quickPrice)));
                    clicked = false;
                    return;
                }

                if (price > maxPrice) {
                    ActivityUtils.showSimpleDialog(mainActivity,
                            mainActivity.getString(R.string.error),
                            mainActivity.getString(R.string.price_is_too_high));
                    clicked = false;
                    return;
                }

                // Swaps the OK button for a spinner while the request runs. Cancel stays visible,
                // so the user can still dismiss the dialog.
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The presence of a card selects the card path. Otherwise the club path runs, and
                // it reads cardInfo.club and cardInfo.inventoryItem.
                if (cardInfo.card != null)
                    putOnSale(cardInfo, price,  menuDialog, onCardOnMarket);
                else
                    putOnSaleClub(cardInfo, price,  menuDialog, onCardOnMarket);
            }
        });
        Log.i("smok", "Show");

        FiveDragonsFragment.setStdDialogAnimation(menuDialog);
        menuDialog.show();
    }

    /**
     * Floor for a listing price. A card uses its price from the price DAO and a club uses
     * Club.getClubPrice. Anything else gets 0, so for it any non-negative price passes the floor
     * check.
     */
    private int getQuickSellPrice(CardInfo cardInfo) {
        int quickSellPrice;
        if  (cardInfo.card != null) {
            quickSellPrice = mainActivity.getAppManager().getPriceDao().getCardPrice(cardInfo.card);
        } else if(cardInfo.isClub()){
            quickSellPrice = Club.getClubPrice(cardInfo.club);
        } else {
            quickSellPrice = 0;
        }
        return quickSellPrice;
    }

    /**
     * Lists a club using its inventory item id, as text, in place of a card guid. Codes 0 (added)
     * and 1 (already listed) both mark the item on sale locally. Any other code means too many
     * items are listed. A null result shows an error and reports false to the callback.
     */
    public void putOnSaleClub(CardInfo cardInfo, int price, final Dialog priceDialog, final CardOnMarketCallback onCardOnMarket) {
        MarketEndPointDao market = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        Log.i("smok", "Put on sale");
        market.putOnSale(cardInfo.club.id, price, String.valueOf(cardInfo.inventoryItem.inventoryItemId), new MarketEndPointDao.OnPostExecuteListener() {

            @Override
            public void onPostExecute(Integer result) {
                // The price dialog is closed first, whatever the outcome of the request.
                priceDialog.dismiss();
                if (result == null) {
                    Log.i("smok", "Result null");
                    showRequestError(mainActivity);
                    onCardOnMarket.onCardOnMarket(false);
                } else {
                    Log.i("smok", "Result " + result);
                    switch (result) {
                        case 0:
                            cardService.updateItemOnSale(cardInfo.inventoryItem, true);
                            Toast.makeText(mainActivity, R.string.card_has_been_added_to_market, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            cardService.updateItemOnSale(cardInfo.inventoryItem, true);
                            Toast.makeText(mainActivity, R.string.error_card_is_already_on_market, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.too_many_cards_on_market, Toast.LENGTH_SHORT).show();
                    }
                    // Any non-null answer reports true, including the too-many-listed code, so
                    // false means only that the request itself failed.
                    onCardOnMarket.onCardOnMarket(true);
                }
            }
        });
    }

    /**
     * Card counterpart of putOnSaleClub. It sends the card id with the inventory card's guid and
     * marks the InventoryCard through updateOnSale. The result codes are handled the same way: 0
     * or 1 mark the card on sale, other codes only show the too-many-listed toast.
     */
    public void putOnSale(CardInfo cardInfo, int price, final Dialog priceDialog, final CardOnMarketCallback onCardOnMarket) {
        MarketEndPointDao market = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        Log.i("smok", "Put on sale");
        market.putOnSale(cardInfo.card.id, price, cardInfo.inventoryCard.guid, new MarketEndPointDao.OnPostExecuteListener() {

            @Override
            public void onPostExecute(Integer result) {
                priceDialog.dismiss();
                if (result == null) {
                    Log.i("smok", "Result null");
                    showRequestError(mainActivity);
                    onCardOnMarket.onCardOnMarket(false);
                } else {
                    Log.i("smok", "Result " + result);
                    switch (result) {
                        case 0:
                            cardService.updateOnSale(cardInfo.inventoryCard, true);
                            Toast.makeText(mainActivity, R.string.card_has_been_added_to_market, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            cardService.updateOnSale(cardInfo.inventoryCard, true);
                            Toast.makeText(mainActivity, R.string.error_card_is_already_on_market, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.too_many_cards_on_market, Toast.LENGTH_SHORT).show();
                    }
                    onCardOnMarket.onCardOnMarket(true);
                }
            }
        });
    }

    /**
     * Maps a 1-based picker index to pickerIds. Index 1 gives the units picker and index 8 the
     * highest digit; 0 or 9 would throw ArrayIndexOutOfBoundsException.
     */
    private int getNumberPickerResourceId(View content, int index) {
        return pickerIds[index-1];
    }


    /**
     * Receives false only when the market request returned null, and true when the server sent any
     * result code.
     */
    public interface CardOnMarketCallback {
        void onCardOnMarket(boolean isOnMarket);
    }

    public void removeFromSale(final InventoryCard inventoryCard, final CardOnMarketCallback onCardOnMarket) {
        MarketEndPointDao market = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        // The flag sent with the removal request is true exactly when the card's inventoryId is 0.
        boolean toRemove = inventoryCard.inventoryId == 0;
        String cardGuid = inventoryCard.guid;
        market.removeFromSale(cardGuid, toRemove, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    showRequestError(mainActivity);
                    onCardOnMarket.onCardOnMarket(false);
                } else {
                    // Code 0 means removed and clears the local on-sale flag. Code 1 means already
                    // sold and leaves the flag as it is. Any other code means already removed and
                    // also clears the flag.
                    switch (result) {
                        case 0:
                            cardService.updateOnSale(inventoryCard, false);
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            cardService.updateOnSale(inventoryCard, false);
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                    }
                    onCardOnMarket.onCardOnMarket(true);
                }
            }
        });
    }

    /**
     * Club counterpart of removeFromSale. It sends the inventory item id as text, sets the flag
     * true when that id is 0, and updates state through updateItemOnSale.
     */
    public void removeClubFromSale(final InventoryItem inventoryItem, final CardOnMarketCallback onCardOnMarket) {
        MarketEndPointDao market = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        boolean toRemove = inventoryItem.inventoryItemId == 0;
        String cardGuid = String.valueOf(inventoryItem.inventoryItemId);
        market.removeFromSale(cardGuid, toRemove, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    showRequestError(mainActivity);
                    onCardOnMarket.onCardOnMarket(false);
                } else {
                    switch (result) {
                        case 0:
                            cardService.updateItemOnSale(inventoryItem, false);
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            cardService.updateItemOnSale(inventoryItem, false);
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                    }
                    onCardOnMarket.onCardOnMarket(true);
                }
            }
        });
    }

    public interface OnFinalizeBuyCallback {
        void onFinalizeBuy(boolean isBought);
    }

    /**
     * Collects the proceeds of a card sale. The coins credited are the caller's price, not a value
     * from the server result.
     */
    public void finalizeSale(final InventoryCard inventoryCard, final int price, final OnFinalizeBuyCallback onFinalizeBuyCallback) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        String cardGuid = inventoryCard.guid;
        marketEndPointDao.finalizeSale(cardGuid, new MarketEndPointDao.OnPostFinalizeSellListener() {
            @Override
            public void onPostExecute(FinalizeSellResult result) {
                if (result == null) {
                    showRequestError(mainActivity);
                    onFinalizeBuyCallback.onFinalizeBuy(false);
                } else {
                    // Code 0 credits the coins, drops the card from inventory and reports true.
                    // Code 1 means the listing was removed, and it reports true with no credit.
                    // Other codes mean not sold yet and report false.
                    switch (result.getResult()) {
                        case 0:
                            mainActivity.addCoins(price);
                            mainActivity.getAppManager().getCardService().removeFromInventory(inventoryCard.inventoryId);
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_received, ActivityUtils.formatCurrency(price)), Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(true);
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.error_card_was_removed_from_sale, Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(true);
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.error_item_not_sold_yet, Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Club counterpart of finalizeSale. It finalizes by inventory item id as text and, on code 0,
     * removes the InventoryItem instead of an inventory card.
     */
    public void finalizeClubSale(final InventoryItem inventoryItem, final int price, final OnFinalizeBuyCallback onFinalizeBuyCallback) {
        final String inventoryItemId = String.valueOf(inventoryItem.inventoryItemId);
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        marketEndPointDao.finalizeSale(inventoryItemId, new MarketEndPointDao.OnPostFinalizeSellListener() {
            @Override
            public void onPostExecute(FinalizeSellResult result) {
                if (result == null) {
                    showRequestError(mainActivity);
                    onFinalizeBuyCallback.onFinalizeBuy(false);
                } else {
                    switch (result.getResult()) {
                        case 0:
                            mainActivity.addCoins(price);
                            mainActivity.getAppManager().getCardService().removeInventoryItem(inventoryItem.inventoryItemId);
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_received, ActivityUtils.formatCurrency(price)), Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(true);
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.error_card_was_removed_from_sale, Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(true);
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.error_item_not_sold_yet, Toast.LENGTH_SHORT).show();
                            onFinalizeBuyCallback.onFinalizeBuy(false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Static so that other screens can show the same market-failure toast with only an Activity.
     */
    public static void showRequestError(Activity mainActivity) {
        Toast.makeText(mainActivity, R.string.problem_with_market_request, Toast.LENGTH_SHORT).show();
    }

    public interface OnBuyCardCallback {
        void onBuy(boolean isBought);
    }

    /**
     * Generic purchase for any item type T. The MarketCardManagerBase supplies the market id to
     * request, the price to charge and the inventory insert. The request carries maxPrice as the
     * buyer's limit.
     */
    public <T> void buyCard(final T cardToBuy, int maxPrice, final MarketCardManagerBase<T> marketCardManager, final OnBuyCardCallback onBuyCallback) {
        MarketEndPointDao market = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        MarketEndPointDao.OnPostBuyExecuteCallback buyCallback = new MarketEndPointDao.OnPostBuyExecuteCallback() {
            @Override
            public void onPostExecute(BuyItemResult result) {
                // onBuyCallback runs only after a successful purchase, and only if it is non-null.
                // Failed requests and lost purchases just show a toast.
                if (result == null) {
                    Log.i("smok", "Result null");
                    showRequestError(mainActivity);
                } else {
                    Log.i("smok", "Result " + result.getResult());
                    switch (result.getResult()) {
                        case 0:
                            // The manager derives the amount to charge from the server's
                            // transaction price and the item. The same amount is subtracted from
                            // coins and shown in the toast.
                            final int price = marketCardManager.getPrice(result.getTransactionPrice(), cardToBuy);
                            mainActivity.addCoins(-price);
                            marketCardManager.addToInventory(cardToBuy);
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_bought_card, ActivityUtils.formatCurrency(price)), Toast.LENGTH_SHORT).show();
                            if (onBuyCallback != null) {
                                onBuyCallback.onBuy(true);
                            }
                            break;
                        case 1:
                            // Code 1 reports the server's best price in the toast. Other non-zero
                            // codes show a plain sold-to-someone-else message.
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.card_sold_to_someone_else_best_price, result.getBestPrice()), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.card_was_sold_to_someone_else, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        market.buyCard(maxPrice, marketCardManager.getId(cardToBuy), buyCallback);
    }
}
