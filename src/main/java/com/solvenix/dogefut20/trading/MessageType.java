/*
 * Lists the preset chat phrases that can be sent during a trade, each tied to a string resource
 * used for display.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.R;

public enum MessageType {
    /**
     * Constants are sent between peers by ordinal, so reordering them or inserting one in the
     * middle changes what the other side shows.
     */
    HELLO(R.string.message_hello), DONT_HAVE_THAT(R.string.message_dont_have),
    I_NEED_CARD(R.string.message_i_need_card),
    THANKS(R.string.message_thanks),
    HURRY_UP(R.string.message_hurry_up),
    GIVE_MORE(R.string.message_give_me_more_cards),
    YOU_ARE_ASKING(R.string.message_asking_too_much),
    GIVE_MORE_MONEY(R.string.message_give_more_sc);

    private int resId;

    MessageType(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
