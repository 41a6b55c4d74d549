/*
 * Builds card and club pools for one pack definition (a Case) and draws random contents from them
 * for packs, scratch cards, llama upgrades and 2048 levels. The constructor filters the full card
 * list from the CardDao into a base pool by the first restriction the case sets, then sorts that
 * pool into many overlapping per-type lists and splits the given clubs by rarity. generatePack
 * first fills guaranteed slots through drawGuaranteeCards, then fills each remaining slot from a
 * pool chosen by the case's weighted chances, and the last slot may instead become a club,
 * position-change card or player pick. Finally changeToInform swaps any drawn player who has a
 * card in the latest TOTW. Every draw uses the one injected Random, and the pools are fixed once
 * construction ends.
 */
package com.solvenix.dogefut20.draw;

import android.util.Pair;

import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.LLamaDraw;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.CaseDao;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.solvenix.dogefut20.gamemodel.CardType.*;

/**
 * All randomness comes from the Random passed in, so the same seed, case and card list give the
 * same sequence of draws.
 */
public class DrawCardService {
    private Random random;
    private CardDao cardDao;
    /**
     * Base pool for this case: cards not flagged old that pass the case's restriction. Most
     * per-type pools below are built from it.
     */
    private List<Card> cards;
    /**
     * Every card from the CardDao, old ones included. It feeds the base-pool filtering and the
     * "notHave" pack.
     */
    private List<Card> allCards;
    private List<Club> clubs;
    private Case caseItem;
    /**
     * Number of cards in a scratch that must all have different card types; one silver card is
     * then added on top.
     */
    private static final int SCRATCH_COUNT = 3;
    /**
     * Per-type pools, filled once in the constructor and never changed after. A card can sit in
     * several of them. Most come from cards, but oldTotwCards, undroppableCards and proCards are
     * taken straight from allCards.
     */
    private List<Card> screamCards = new ArrayList<>();
    private List<Card> totgsCards = new ArrayList<>();
    private List<Card> ptgCards = new ArrayList<>();
    private List<Card> redCards = new ArrayList<>();
    private List<Card> totsCards = new ArrayList<>();
    private List<Card> tots92Cards = new ArrayList<>();
    private List<Card> bronzeCards = new ArrayList<>();
    private List<Card> silverCards = new ArrayList<>();
    private List<Card> silverTotwCards = new ArrayList<>();
    private List<Card> goldCards = new ArrayList<>();
    private List<Card> rareGoldCards = new ArrayList<>();
    private List<Card> totwCards = new ArrayList<>();
    private List<Card> totw84Cards = new ArrayList<>();
    private List<Card> totyCards = new ArrayList<>();
    private List<Card> greenCards = new ArrayList<>();
    private List<Card> otwCards = new ArrayList<>();
    private List<Card> legendCards = new ArrayList<>();
    private List<Card> optimusCards = new ArrayList<>();
    private List<Card> motmCards = new ArrayList<>();
    private List<Card> swapCards = new ArrayList<>();
    private List<Card> proCards = new ArrayList<>();
    private List<Card> championsCards = new ArrayList<>();
    private List<Card> oldTotwCards = new ArrayList<>();
    private List<Card> blueUclCards = new ArrayList<>();
    private List<Card> futmasCards = new ArrayList<>();
    private List<Card> futureCards = new ArrayList<>();
    private List<Card> undroppableCards = new ArrayList<>();
    /**
     * Club pools keyed by the club's rarity value, 0 to 5; clubs with any other rarity are in none
     * of them.
     */
    private List<Club> bronzeNonRareClubs = new ArrayList<>();
    private List<Club> bronzeRareClubs = new ArrayList<>();
    private List<Club> silverNonRareClubs = new ArrayList<>();
    private List<Club> silverRareClubs = new ArrayList<>();
    private List<Club> goldNonRareClubs = new ArrayList<>();
    private List<Club> goldRareClubs = new ArrayList<>();
    private List<Card> specialCards = new ArrayList<>();
    private List<Card> birCards = new ArrayList<>();
    private List<Card> totksCards = new ArrayList<>();

    /**
     * Club ids whose non-red cards make up championsCards. The list is compared with card.clubId
     * through contains, so only exact id matches count.
     */
    private static List<Integer> championsTeams = Arrays.asList(new Integer[]{
            10029, 21, 22, 34, 110468, 315, 100765, 231, 325, 236, 66, 69, 73, 9, 10, 11, 18,
            101059, 240, 241, 243, 461, 45, 48, 52, 44,
            900, 234, 278, 245, 247

    });

    /**
     * Player ids kept out of proCards; isYoutuber checks membership in this list.
     */
    public static final int XBRAKER_PLAYER_ID = 1;
    public static final List<Integer> youtubersPlayerId = Arrays.asList(new Integer[]{
            XBRAKER_PLAYER_ID
    });

    public static boolean isYoutuber(int playerId) {
        return youtubersPlayerId.contains(playerId);
    }

    /**
     * The caller must supply a case and a CardDao whose list is ready, because allCards is read
     * once here and every pool is derived from it immediately.
     */
    public DrawCardService(Random random, Case caseItem, CardDao cardDao,
                           List<Club> clubs) {
        this.clubs = clubs;
        this.random = random;
        this.caseItem = caseItem;
        this.cardDao = cardDao;
        this.allCards = cardDao.getList();
        cards = new ArrayList<>();

        // Example: a club with rarity 2 goes to silverRareClubs; even values are the rare lists,
        // odd values the non-rare ones.
        for (Club club : this.clubs) {
            switch (club.rarity) {
            case 0:
                this.goldRareClubs.add(club);
                break;
            case 1:
                this.goldNonRareClubs.add(club);
                break;
            case 2:
                this.silverRareClubs.add(club);
                break;
            case 3:
                this.silverNonRareClubs.add(club);
                break;
            case 4:
                this.bronzeRareClubs.add(club);
                break;
            case 5:
                this.bronzeNonRareClubs.add(club);
                break;
            }
        }

        // Built only when the case guarantees old TOTW cards. It takes cards that are both old and
        // TOTW or HERO, which the base pool never holds.
        if (caseItem.oldTotwGuarantee != 0) {
            for (Card card : allCards) {
                if ((card.cardType.isTotw() || card.cardType == HERO) && card.old) {
                    oldTotwCards.add(card);
                }
            }
        }

        // Only the first restriction that is set applies. A case with both nationId and
        // pacGuarantee is filtered by nation alone, and its pacGuarantee has no effect on the base
        // pool.
        if (caseItem.nationId != null) {
            for (Card card : allCards) {
                if (caseItem.nationId == card.nationId && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.leagueId != null) {
            for (Card card : allCards) {
                if (caseItem.leagueId == card.leagueId && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.pacGuarantee != 0) {
            for (Card card : allCards) {
                // The pacGuarantee filter keeps outfield cards whose value for the first entry of
                // Card.attributes is at least 70. The phy, dri and sho branches below do the same
                // with entries 5, 1 and 2.
                if (card.vals.get(Card.attributes.get(0)) >= 70 && !"GK".equals(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.phyGuarantee != 0) {
            for (Card card : allCards) {
                if (card.vals.get(Card.attributes.get(5)) >= 70 && !"GK".equals(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.driGuarantee != 0) {
            for (Card card : allCards) {
                if (card.vals.get(Card.attributes.get(1)) >= 70 && !"GK".equals(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.shoGuarantee != 0) {
            for (Card card : allCards) {
                if (card.vals.get(Card.attributes.get(2)) >= 70 && !"GK".equals(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.forwardGuarantee != 0) {
            for (Card card : allCards) {
                if (SquadBuilder.isForward(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.midfielderGuarantee != 0) {
            for (Card card : allCards) {
                if (SquadBuilder.isMidfielder(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.defenderGuarantee != 0) {
            for (Card card : allCards) {
                if (SquadBuilder.isDefender(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.goalkeeperGuarantee != 0) {
            for (Card card : allCards) {
                if (card.isGoalkeeper() && !card.old) {
                    cards.add(card);
                }
            }
        } else if (caseItem.undroppableGuarantee != 0) {
            // In this branch cards stays empty, so every pool built in the loop below is empty as
            // well; only undroppableCards, made of old regular cards, has entries.
            for (Card card : allCards) {
                if (card.cardType.isRegular() && card.old) {
                    undroppableCards.add(card);
                }
            }
        } else {
            // Default branch: every non-old card joins the base pool. Old PRO cards whose player
            // is not in youtubersPlayerId go to proCards, which drawCardFor2048 uses for levels
            // outside 1 to 11.
            for (Card card : allCards) {
                if (!card.old) {
                    cards.add(card);
                } else {
                    if (card.cardType == PRO && !isYoutuber(card.playerId)) {
                        proCards.add(card);
                    }
                }
            }
        }

        // Pools overlap. For example, a RARE_GOLD card from a listed club goes into goldCards,
        // rareGoldCards and championsCards.
        for (Card card : cards) {
            // Red cards are left out of championsCards even when their club is listed.
            if (!card.cardType.isRed() && championsTeams.contains(card.clubId)) {
                championsCards.add(card);
            }

            // specialCards gathers many promotional types into one pool for specialGuarantee;
            // those cards still enter their own type pools below.
            if (card.cardType == FUTMAS || card.cardType == CardType.CHAMP || card.cardType == EUROPA || card.cardType == EUROTOTW ||  card.cardType == CardType.FLASH
                    || card.cardType == CardType.RTTF || card.cardType == CardType.OTW || card.cardType == CardType.SWAP || card.cardType == SWAP_REWARD
                    || card.cardType == RB || card.cardType == SCREAM || card.cardType == HERO || card.cardType == TOTGS || card.cardType == TOTYN || card.cardType == FS) {
                specialCards.add(card);
            }

            if (card.cardType == NONRARE_BRONZE || card.cardType == RARE_BRONZE) {
                bronzeCards.add(card);
            }

            if (card.cardType == NONRARE_SILVER || card.cardType == RARE_SILVER) {
                silverCards.add(card);
            }

            if (card.cardType == NONRARE_GOLD || card.cardType == RARE_GOLD) {
                goldCards.add(card);
            }

            if (card.cardType == RARE_GOLD) {
                rareGoldCards.add(card);
            }

            if(card.cardType == RED_GOLD || card.cardType == RED_SILVER) {
                redCards.add(card);
            }

            if(card.cardType == LEGEND || card.cardType == LEGENDP) {
                legendCards.add(card);
            }

            if(card.cardType == LEGENDP) {
                optimusCards.add(card);
            }

            if (card.cardType == TOTW_SILVER) {
                silverTotwCards.add(card);
            }

            if (card.cardType == CHAMP) {
                blueUclCards.add(card);
            }

            if (card.cardType == FUTMAS) {
                futmasCards.add(card);
            }

            if (card.cardType == FS) {
                futureCards.add(card);
            }

            if (card.cardType == PTG) {
                ptgCards.add(card);
            }

            // PTGS cards share ptgCards with PTG cards, so ptgGuarantee can give either type.
            if (card.cardType == PTGS) {
                ptgCards.add(card);
            }

            if(card.cardType == SCREAM) {
                screamCards.add(card);
            }

            if (card.cardType == TOTGS) {
                totgsCards.add(card);
            }

            // totwCards is chosen by isInform, not by one card type, so it may hold several
            // in-form types; totw84Cards below is limited to TOTW_GOLD.
            if (card.isInform()) {
                totwCards.add(card);
            }

            if (card.cardType == TOTW_GOLD && card.overall >= 84) {
                totw84Cards.add(card);
            }

            if (card.cardType == MOTM || card.cardType == IMOTM || card.cardType == ORANGE) {
                motmCards.add(card);
            }

            if (card.cardType == CardType.TOTY) {
                totyCards.add(card);
            }

            if (card.cardType == GREEN) {
                greenCards.add(card);
            }

            if (card.cardType == OTW) {
                otwCards.add(card);
            }

            if (card.cardType == CardType.SWAP || card.cardType == CardType.SWAP_REWARD) {
                swapCards.add(card);
            }

            // tots92Cards needs an overall strictly above 92, so a 92-rated TOTS card is only in
            // totsCards.
            if (card.cardType == CardType.TOTS_GOLD) {
                totsCards.add(card);
                if (card.overall > 92) {
                    tots92Cards.add(card);
                }
            }

            if (card.cardType == CardType.BIR) {
                birCards.add(card);
            }

            // totksCards is the part of totgsCards whose id is 32000 or higher.
            if (card.cardType == CardType.TOTGS && card.id >= 32000) {
                totksCards.add(card);
            }
        }
    }

    /**
     * Redraws the whole set, guarantees included, until the three cards have three different card
     * types. Example: one guaranteed card plus two random cards, two of them the same type, gives
     * two distinct types, so the loop starts over with a fresh list.
     */
    public List<Card> generateScratch() {
        List<Card> scratchCards;
        do {
            scratchCards = new ArrayList<>();
            // If the case guarantees more than three cards, scratchRest is negative, the fill loop
            // is skipped and the list can hold more than three cards.
            int scratchRest = SCRATCH_COUNT - drawGuaranteeCards(caseItem, scratchCards);
            for (int i = 0; i < scratchRest; ++i) {
                scratchCards.add(randomFromList(cards));
            }
            Set<CardType> cardTypes = new HashSet<>();
            for (Card card : scratchCards) {
                cardTypes.add(card.cardType);
            }
            if (cardTypes.size() >= SCRATCH_COUNT) {
                break;
            }
        } while (true);
        // The silver card is added after the distinct-type check, so it may share a type with the
        // other three.
        scratchCards.add(randomFromList(silverCards));
        return scratchCards;
    }

    /**
     * A card counts as new when its id is not among the ids the player already had.
     */
    public static CardInfo createPlayerInfo(Card card, Set<Integer> previousCardIds) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.isNew = !previousCardIds.contains(card.id);
        cardInfo.card = card;
        return cardInfo;
    }

    /**
     * Player-pick entries are always shown as new, whatever the player owns.
     */
    public static CardInfo createPlayerPickInfo(Case pack) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.isNew = true;
        cardInfo.playerPickPack = pack;
        return cardInfo;
    }

    /**
     * A club counts as new when its id is not in the owned club ids.
     */
    public static CardInfo createClubInfo(Club club, Set<Integer> ownedClubIds) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.isNew = !ownedClubIds.contains(club.id);
        cardInfo.club = club;
        return cardInfo;
    }

    /**
     * A position-change card counts as new when its id is not in the owned position-card ids.
     */
    public static CardInfo createPosCardInfo(PositionChangeCard positionChangeCard, Set<Integer> previousCardIds) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.isNew = !previousCardIds.contains(positionChangeCard.id);
        cardInfo.positionChangeCard = positionChangeCard;
        return cardInfo;
    }

    /**
     * Guaranteed cards come first in the result, then one entry per remaining slot, and then the
     * TOTW swap runs over the whole list.
     */
    public List<CardInfo> generatePack(Set<Integer> previousCardIds, Set<Integer> ownedClubsIds, Set<Integer> ownedPosCardsIds, CaseDao caseDao, int countOwnedPacks) {
        List<CardInfo> cardInfos = new ArrayList<>();
        // The "notHave" pack returns here, so it gets no guarantees, no special last slot and no
        // TOTW swap.
        if ("notHave".equals(caseItem.code)) {
            return drawCardYouNotHavePack(previousCardIds);
        }
        List<Card> draws = new ArrayList<>();
        int drawCount = caseItem.getPlayersCount();
        // Example: a pack of 5 players with two guarantees leaves drawRest = 3 slots for weighted
        // random draws.
        int drawRest = drawCount - drawGuaranteeCards(caseItem, draws);

        for (Card draw : draws) {
            cardInfos.add(createPlayerInfo(draw, previousCardIds));
        }
        boolean drawSpecialClub = "83+club".equals(caseItem.code) || "ptg".equals(caseItem.code);
        // && binds tighter than ||, so the 1-in-20 chance only affects bronze, silver and gold
        // packs. "club" and the special codes always get a club slot.
        boolean drawClub = "club".equals(caseItem.code) || drawSpecialClub ||
                ("bronze".equals(caseItem.code) || "silver".equals(caseItem.code) || "gold".equals(caseItem.code)) && random.nextInt(20) == 0;
        boolean drawDevice = "dev_pack".equals(caseItem.code);
        // "pos_pack" gets a position-change card one time in five; "pos_pack_code" always gets
        // one.
        boolean drawPosCard = "pos_pack".equals(caseItem.code) && random.nextInt(5) == 0;
        drawPosCard = drawPosCard || "pos_pack_code".equals(caseItem.code);
        // nextInt(100) < 15 lets 15 of the 100 values through, a 15% chance for a player pick in
        // "goldpick" packs.
        boolean drawPlayerPick = "goldpick".equals(caseItem.code) && random.nextInt(100) < 15;
        boolean generateInform = "87test".equals(caseItem.code);
        for (int i = 0; i < drawRest; ++i) {
            // Only the last random slot can hold a special item, checked in this order: position
            // card, then club, then pick. If drawRest is 0, no special item appears.
            boolean lastCard = i == drawRest - 1;
            if (drawPosCard && lastCard) {
                // The random index, from 0 to getCardCount() - 1, is used both to look up the
                // positions and as the card id checked against ownedPosCardsIds.
                int posCardId = random.nextInt(ChangePositionCardDao.getCardCount());
                Pair<String, String> posCardPositions = ChangePositionCardDao.getCardByNum(posCardId);
                PositionChangeCard positionChangeCard = new PositionChangeCard();
                positionChangeCard.id = posCardId;
                positionChangeCard.positionFrom = posCardPositions.first;
                positionChangeCard.positionTo = posCardPositions.second;
                cardInfos.add(createPosCardInfo(positionChangeCard, ownedPosCardsIds));
            } else if (drawClub && lastCard) {
                Club clubCard;
                // Codes "83+club" and "ptg" take a club from goldRareClubs; the other club codes
                // go through the rarity odds in drawRandomClub.
                if (drawSpecialClub) {
                    clubCard = randomFromList(goldRareClubs);
                } else {
                    clubCard = drawRandomClub();
                }
                cardInfos.add(createClubInfo(clubCard, ownedClubsIds));
            } else if (drawPlayerPick && lastCard) {
                // Both pick cases are fetched and one is chosen with equal odds.
                Case pickCase = caseDao.findByKey("pick");
                Case pickCase2 = caseDao.findByKey("pick2");
                Case usedPickCase = random.nextBoolean() ? pickCase : pickCase2;
                cardInfos.add(createPlayerPickInfo(usedPickCase));
            } else {
                // Each slot chooses its pool again by the case's chances, so slots in one pack can
                // come from different pools.
                List<Card> drawFromCards = getListForCard(caseItem);
                // draws holds only the guaranteed cards, because slot results are not added to it;
                // so only guaranteed cards are excluded at this step.
                Card draw = drawRandomCard(drawFromCards, draws);
                cardInfos.add(createPlayerInfo(draw, previousCardIds));
            }
        }

        return changeToInform(cardInfos, previousCardIds);
    }

    // Replaces drawn players with their card from the latest TOTW, if there is one
    private List<CardInfo> changeToInform(List<CardInfo> cardInfos, Set<Integer> previousCardIds) {
        List<CardInfo> cardInfosWithInform = new ArrayList<>();
        List<Integer> lastTotw = CardDao.getLastTotw();
        Map<Integer, Card> mappedTotwCards = new HashMap<>();
        for (int cardId : lastTotw) {
            Card card = cardDao.findById(cardId);
            if (card != null) {
                mappedTotwCards.put(card.playerId, card);
            }
        }
        for (CardInfo cardInfo : cardInfos) {
            if (cardInfo.isCard() && mappedTotwCards.containsKey(cardInfo.card.playerId)) {
                Card totwCard = mappedTotwCards.get(cardInfo.card.playerId);
                CardInfo totwCardInfo = createPlayerInfo(totwCard, previousCardIds);
                cardInfosWithInform.add(totwCardInfo);
            } else {
                cardInfosWithInform.add(cardInfo);
            }
        }
        return cardInfosWithInform;
    }

    /**
     * Fills the pack from cards the player lacks, old cards included but PRO cards left out. Picks
     * are uniform through randomFromList, with no rating weighting. The set keeps picks distinct
     * by Card equality, and the result follows the set's iteration order, not draw order.
     */
    private List<CardInfo> drawCardYouNotHavePack(Set<Integer> previousCardIds) {
        List<Card> cardsPool = new ArrayList<>();
        Set<Card> resultCards = new HashSet<>();
        for (Card card : allCards) {
            if (!previousCardIds.contains(card.id) && card.cardType != CardType.PRO) {
                cardsPool.add(card);
            }
        }

        // Up to 12 unowned cards. Example: with 5 unowned cards, all 5 are taken and the next loop
        // adds 4 more from allCards, which may be owned; with 20, the pack has 12 cards and the
        // next loop does nothing.
        int maxCount = Math.min(cardsPool.size(), 12);

        while (resultCards.size() < maxCount) {
            Card card = randomFromList(cardsPool);
            resultCards.add(card);
        }

        while (resultCards.size() < 9) {
            Card card = randomFromList(allCards);
            resultCards.add(card);
        }

        List<CardInfo> result = new ArrayList<>();
        for (Card card : resultCards) {
            result.add(createPlayerInfo(card, previousCardIds));
        }

        return result;
    }

    /**
     * Adds guaranteed cards to draws and returns how many it added. Every call passes the growing
     * draws list, so a card never repeats within the guarantees, and the order of the loops
     * decides which pool draws first.
     */
    private int drawGuaranteeCards(Case packCase, List<Card> draws) {
        int result = 0;
        for (int i = 0; i < packCase.totksGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(totksCards, draws));
        }
        for (int i = 0; i < packCase.birGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(birCards, draws));
        }
        for (int i = 0; i < packCase.totsGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(totsCards, draws));
        }
        for (int i = 0; i < packCase.undroppableGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(undroppableCards, draws));
        }
        for (int i = 0; i < packCase.tots92Guarantee; ++i) {
            result++;
            draws.add(drawRandomCard(tots92Cards, draws));
        }
        for (int i = 0; i < packCase.bronzeGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(bronzeCards, draws));
        }
        for (int i = 0; i < packCase.oldTotwGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(oldTotwCards, draws));
        }
        for (int i = 0; i < packCase.goldGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(goldCards, draws));
        }
        for (int i = 0; i < packCase.silverGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(silverCards, draws));
        }
        for (int i = 0; i < packCase.totwGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(totwCards, draws));
        }
        for (int i = 0; i < packCase.totw84Guarantee; ++i) {
            result++;
            draws.add(drawRandomCard(totw84Cards, draws));
        }
        for (int i = 0; i < packCase.chlGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(championsCards, draws));
        }
        for (int i = 0; i < packCase.motmGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(motmCards, draws));
        }
        for (int i = 0; i < packCase.otwGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(otwCards, draws));
        }
        for (int i = 0; i < packCase.screamGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(screamCards, draws));
        }
        for (int i = 0; i < packCase.redGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(redCards, draws));
        }
        for (int i = 0; i < packCase.ptgGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(ptgCards, draws));
        }
        for (int i = 0; i < packCase.optimusGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(optimusCards, draws));
        }
        for (int i = 0; i < packCase.futmasGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(futmasCards, draws));
        }
        for (int i = 0; i < packCase.totyGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(totyCards, draws));
        }
        for (int i = 0; i < packCase.greenGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(greenCards, draws));
        }
        for (int i = 0; i < packCase.legendGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(legendCards, draws));
        }
        for (int i = 0; i < packCase.specialGuarantee; ++i) {
            result++;
            draws.add(drawRandomCard(specialCards, draws));
        }
        // The rank guarantee adds one non-red card from the base pool with overall at least
        // rankGuarantee. Example: rankGuarantee 85 allows any 85+ card of any type in cards.
        if (packCase.rankGuarantee != null) {
            List<Card> cardsDraws = new ArrayList<>();

            for (Card card : cards) {
                if (card.overall >= packCase.rankGuarantee && !card.cardType.isRed()) {
                    cardsDraws.add(card);
                }
            }

            result++;
            draws.add(drawRandomCard(cardsDraws, draws));
        }

        return result;
    }

    /**
     * drawType runs from 0 to 9. For bronze packs, 0 to 4 (50%) gives non-rare bronze, 5 to 7
     * (30%) rare bronze, 8 non-rare silver and 9 rare silver (10% each); silver packs follow the
     * same split one tier up. All other codes, "club" included, get non-rare gold 70% of the time
     * and rare gold 30%.
     */
    private Club drawRandomClub() {
        boolean isBronzePack = "bronze".equals(caseItem.code);
        boolean isSilverPack = "silver".equals(caseItem.code);
        boolean isGoldPack = "gold".equals(caseItem.code);
        int drawType = random.nextInt(10);
        List<Club> clubsList;
        if (isBronzePack) {
            if (drawType < 5) {
                clubsList = bronzeNonRareClubs;
            } else if (drawType < 8) {
                clubsList = bronzeRareClubs;
            } else if (drawType < 9) {
                clubsList = silverNonRareClubs;
            } else {
                clubsList = silverRareClubs;
            }
        } else if (isSilverPack) {
            if (drawType < 5) {
                clubsList = silverNonRareClubs;
            } else if (drawType < 8) {
                clubsList = silverRareClubs;
            } else if (drawType < 9) {
                clubsList = goldNonRareClubs;
            } else {
                clubsList = goldRareClubs;
            }
        } else {
            if (drawType < 7) {
                clubsList = goldNonRareClubs;
            } else {
                clubsList = goldRareClubs;
            }
        }
        return randomFromList(clubsList);
    }

    // Higher rated cards are accepted less often; cards already drawn are skipped
    private Card drawRandomCard(List<Card> list , List<Card> draws) {
        Card draw;
        do {
            draw = randomFromList(list);
            int chance;
            if (draw.overall > 96) {
                chance = 2;
            } else if (draw.overall > 95) {
                chance = 4;
            } else if (draw.overall > 90) {
                chance = 16;
            } else if (draw.overall > 87) {
                chance = 50;
            } else if (draw.overall > 85) {
                chance = 80;
            } else if (draw.overall > 82) {
                chance = 150;
            } else if (draw.overall > 81) {
                chance = 300;
            } else if (draw.overall > 80) {
                chance = 600;
            } else {
                chance = 1000;
            }

            // A 97-rated LEGEND starts at 2; integer division by 3 gives 0, which the step below
            // raises to 1, or 1 in 1000.
            if (draw.cardType == LEGEND) {
                chance /= 3;
            }

            if (draw.cardType == LEGENDP) {
                chance /= 3;
            }

            if (chance == 0) {
                chance = 1;
            }

            // nextInt(1000) + 1 is 1 to 1000, so a chance of 1000 (rated 80 or below) always
            // passes unless the card is already in draws.
            if (!draws.contains(draw) && random.nextInt(1000) + 1 <= chance) {
                break;
            }
        } while (true);
        return draw;
    }

    /**
     * Returns the full club list given to the constructor; packCase is not read.
     */
    public List<Club> getListForClub(Case packCase) {
        return clubs;
    }

    /**
     * Weighted choice of one pool. cardsLists and chances must stay in the same order, and
     * maxValue must be their sum. Example: silver 10, gold 90 and all else 0 give rand 0 to 9 for
     * silverCards and 10 to 99 for goldCards. Random.nextInt throws IllegalArgumentException if
     * every chance is 0.
     */
    public List<Card> getListForCard(Case packCase) {
        List<Card> listToDraw = new ArrayList<>();
        List<List<Card>> cardsLists = Arrays.asList(new List[]{bronzeCards, silverCards, goldCards,
                totwCards, legendCards, otwCards, totyCards, totsCards, screamCards,
                totgsCards, motmCards, swapCards, futmasCards, futureCards,
        });
        List<Integer> chances = Arrays.asList(new Integer[]{packCase.bronzeChance,
                packCase.silverChance, packCase.goldChance,
                packCase.totwChance, packCase.legendChance, packCase.otwChance,
                packCase.totyChance, packCase.totsChance, packCase.screamChance,
                packCase.totgsChance, packCase.motmChance, packCase.swapChance,
                packCase.futmasChance, packCase.futureChance
        });
        int maxValue = packCase.goldChance + packCase.silverChance
                + packCase.bronzeChance + packCase.legendChance
                + packCase.totwChance + packCase.otwChance + packCase.totyChance
                + packCase.totsChance + packCase.screamChance
                + packCase.totgsChance + packCase.motmChance + packCase.swapChance
                + packCase.futmasChance + packCase.futureChance;
        int rand = random.nextInt(maxValue);
        int chanceSum = 0;
        int listIndex = -1;
        for (int chance : chances) {
            listIndex++;
            chanceSum += chance;

            // Pools with a chance of 0 are never picked, because chanceSum does not grow for them.
            if (rand < chanceSum) {
                listToDraw = cardsLists.get(listIndex);
                break;
            }

        }

        return listToDraw;
    }

    /**
     * Uniform index; Random.nextInt throws IllegalArgumentException when the list is empty.
     */
    private <T> T randomFromList(List<T> list) {
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    /**
     * rand runs from 0 to 99 and picks an upgrade tier and pool for the llama codes. For llama1: 0
     * to 24 gives tier 1 silver, 25 to 79 tier 2 rare gold, 80 to 99 tier 3 from swap, scream and
     * OTW cards. Any other code returns an LLamaDraw with no fields set.
     */
    public LLamaDraw generateLlamaDraw() {
        LLamaDraw lLamaDraw = new LLamaDraw();
        int rand = random.nextInt(100);
        if(caseItem.code.equals("llama1")){
            if(rand < 25){
                lLamaDraw.finalUpgrade = 1;
                lLamaDraw.card = drawRandomCard(silverCards);
            } else if(rand < 80){
                lLamaDraw.finalUpgrade = 2;
                lLamaDraw.card = drawRandomCard(rareGoldCards);
            } else {
                lLamaDraw.finalUpgrade = 3;
                // The mixed pool is copied into a new list so the shared pools are not changed; a
                // card in two of them gets two tickets.
                List<Card> list = new ArrayList(swapCards);
                list.addAll(screamCards);
                list.addAll(otwCards);
                lLamaDraw.card = drawRandomCard(list);
            }
        } else if(caseItem.code.equals("llama2")){
            if(rand < 25){
                lLamaDraw.finalUpgrade = 1;
                lLamaDraw.card = drawRandomCard(goldCards);
            } else if(rand < 80){
                lLamaDraw.finalUpgrade = 2;
                List<Card> list = new ArrayList(swapCards);
                list.addAll(screamCards);
                list.addAll(otwCards);
                list.addAll(totwCards);
                lLamaDraw.card = drawRandomCard(list);
            } else {
                lLamaDraw.finalUpgrade = 3;
                lLamaDraw.card = drawRandomCard(blueUclCards);
            }
        } else if(caseItem.code.equals("llama3")){
            if(rand < 0){
                lLamaDraw.finalUpgrade = 1;
                lLamaDraw.card = drawRandomCard(championsCards);
            } else if(rand < 50){
                lLamaDraw.finalUpgrade = 2;
                lLamaDraw.card = drawRandomCard(blueUclCards);
            } else {
                lLamaDraw.finalUpgrade = 3;
                lLamaDraw.card = drawRandomCard(legendCards);
            }
        } else if(caseItem.code.equals("llama4")){
            // For llama4, 40% give tier 2 from blueUclCards and 60% give tier 3 from legends.
            if(rand < 40){
                lLamaDraw.finalUpgrade = 2;
                lLamaDraw.card = drawRandomCard(blueUclCards);
            } else {
                lLamaDraw.finalUpgrade = 3;
                lLamaDraw.card = drawRandomCard(legendCards);
            }
        }
        return lLamaDraw;
    }

    /**
     * Exclusion list is empty, so only the rating weighting applies.
     */
    private Card drawRandomCard(List<Card> list) {
        return drawRandomCard(list, new ArrayList<>());
    }

    /**
     * Levels 1 to 11 map to rising pools, two levels each for bronze and silver. Any other level,
     * 0 and negatives included, draws from proCards, which only the default constructor branch
     * fills.
     */
    public Card drawCardFor2048(int levelIndex) {
        switch (levelIndex) {
        case 1:
            return drawRandomCard(this.bronzeCards);
        case 2:
            return drawRandomCard(this.bronzeCards);
        case 3:
            return drawRandomCard(this.silverCards);
        case 4:
            return drawRandomCard(this.silverCards);
        case 5:
            return drawRandomCard(this.silverTotwCards);
        case 6:
            return drawRandomCard(this.goldCards);
        case 7:
            return drawRandomCard(this.rareGoldCards);
        case 8:
            return drawRandomCard(this.blueUclCards);
        case 9:
            return drawRandomCard(this.totwCards);
        case 10:
            return drawRandomCard(this.otwCards);
        case 11:
            return drawRandomCard(this.legendCards);
        }
        return drawRandomCard(this.proCards);
    }
}
