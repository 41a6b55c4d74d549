/*
 * Stages of one trader's side of a trade, from editing to completion.
 */
package com.solvenix.dogefut20.trading;

public enum TradeState {
    ADDING_SKINS, SKIN_SELECTION, PROPOSAL_SENT, ACCEPT_SENT, CONFIRM_SENT, TRADE_COMPLETE
}
