/*
 * Lists the card types, each with a display label and four hex colours: for the card name, for
 * overall and position, for stat values, and for the squad builder position. The classification
 * methods group types by explicit membership tests, such as regular, in-form, metal tier, legend
 * and tradable. The resource methods map a type to drawable ids or screen names and fall back to
 * placeholders for types without their own art. Card and CardDao read these groups to decide
 * tradability and which cards count as old.
 */
package com.solvenix.dogefut20.gamemodel;

import com.solvenix.dogefut20.R;

import java.util.ArrayList;
import java.util.List;

public enum  CardType {

    POTMM("MLS POTM", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    EUROPA_MOMENTS("EUROPA MOMENTS", "#0c0c0c", "#0c0c0c", "#0c0c0c", "#0c0c0c"),
    EUROPA_MOTM("EUROPA MOTM", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    UCL_MOTM("UCL MOTM", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    UCL_MOMENTS("UCL MOMENTS", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    CARNIBALL("CARNIBALL", "#ffe632", "#ffe632", "#ffe632", "#ffe632"),
    RARE_GOLD("RARE GOLD", "#000000","#000000","#000000","#000000"),
    NONRARE_GOLD("NON-RARE GOLD", "#000000","#000000","#000000","#000000"),
    CHAMP("UCL", "#ffffff","#ffffff","#ffffff","#ffffff"),
    EUROPA("EUROPA TOTGS/TOTKS", "#ffffff","#ffffff","#ffffff","#ffffff"),
    LEGEND("ICON", "#5f4d12","#5f4d12","#5f4d12","#5f4d12"),
    LEGENDP("OPTIMUS ICON", "#5f4d12","#5f4d12","#5f4d12","#5f4d12"),
    OTW("OTW", "#ff4d8b","#ff4d8b","#ff4d8b","#ff4d8b"),
    SBC("SBC", "#72c0ff", "#72c0ff", "#72c0ff", "#72c0ff"),
    SWAP("SWAP", "#05b3c3", "#ffffff", "#05b3c3", "#05b3c3"),
    SWAP_REWARD("SWAP REWARD", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    PRO("PRO", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    TOTW_GOLD("TOTW GOLD", "#e9cc74", "#e9cc74", "#e9cc74", "#e9cc74"),
    TOTW_SILVER("TOTW SILVER", "#b0bcc8","#b0bcc8","#b0bcc8","#b0bcc8"),
    TOTW_BRONZE("TOTW BRONZE", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    POTM("EPL POTM", "#ffffff","#ffffff","#ffffff","#ffffff"),
    FLASH("FLASHBACK", "#e4d7bc", "#e4d7bc", "#e4d7bc", "#e4d7bc"),
    POTMB("BUNDESLIGA POTM", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    SCREAM("SCREAM", "#ff690d", "#ff690d", "#ff690d", "#ffffff"),
    RED_GOLD("FUT CHAMPS GOLD", "#e3cf83", "#e3cf83", "#e3cf83", "#1f2227"),
    RED_SILVER("FUT CHAMPS SILVER", "#bdc3c9","#bdc3c9","#bdc3c9","#1f2227"),
    RTTF("RTTF", "#f5f5f5", "#f5f5f5", "#f5f5f5", "#f5f5f5"),
    EUROTOTW("EUROPA TOTW", "#f39200","#f39200","#f39200","#f39200"),
    HERO("HERO","#cbb8f9","#cbb8f9","#cbb8f9","#cbb8f9"),
    FS("","#c0ff36","#c0ff36","#c0ff36","#c0ff36"),
    PTG("HEADLINERS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    RARE_SILVER("RARE SILVER", "#5c5c5c","#5c5c5c","#5c5c5c","#5c5c5c"),
    NONRARE_SILVER("NON-RARE SILVER", "#5c5c5c","#5c5c5c","#5c5c5c","#5c5c5c"),
    RARE_BRONZE("RARE BRONZE", "#412b18","#412b18","#412b18","#412b18"),
    NONRARE_BRONZE("NON-RARE BRONZE", "#412b18","#412b18","#412b18","#412b18"),
    POTY("POTY", "#c0ff36","#c0ff36","#c0ff36","#c0ff36"),
    MOTM("MOTM", "#e6e6e6", "#e6e6e6", "#e6e6e6", "#e6e6e6"),
    SBCP("SBC PREMIUM", "#72c0ff", "#72c0ff", "#72c0ff", "#72c0ff"),
    TOTGS("TOTGS/TOTKS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    TOTY("TOTY", "#ebcd5b", "#ebcd5b", "#ebcd5b", "#111111"),
    TOTYN("TOTY NOMINEE", "#ebcd5b", "#ebcd5b", "#ebcd5b", "#111111"),
    IMOTM("MOTM", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    FUTMAS("FUTMAS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    FUTTIE("FUTTIE", "#e6e6e6", "#e6e6e6", "#e6e6e6", "#e6e6e6"),
    GREEN("ST. PATRICK", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    BIR("FUT BIRTHDAY", "#12fcc6", "#12fcc6", "#12fcc6", "#12fcc6"),
    RB("RECORD BREAKER", "#b5fa10", "#b5fa10", "#b5fa10", "#b5fa10"),
    TOTS_GOLD("GOLD TOTS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    TOTS_SILVER("SILVER TOTS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    TOTS_BRONZE("BRONZE TOTS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    ORANGE("MOTM", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    PINK("FUTTIE WINNER", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    FUTTIE2("FUTTIE", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    PTGS("PTGS", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    FOF("FOF", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    CAREER_NONRARE_BROZNE("NON-BRONZE CAREER", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    CAREER_RARE_BROZNE("RARE BRONZE CAREER", "#ffffff", "#ffffff", "#ffffff", "#ffffff"),
    CAREER_TOTW_BROZNE("TOTW CAREER", "#ffffff", "#ffffff", "#ffffff", "#ffffff");

    /**
     * Labels are not unique: MOTM, IMOTM and ORANGE all show "MOTM", FUTTIE and FUTTIE2 both show
     * "FUTTIE", and FS has an empty label, so getName cannot identify a type.
     */
    private String name;
    /**
     * All colours are "#rrggbb" strings. Only SWAP, SCREAM, RED_GOLD, RED_SILVER, TOTY and TOTYN
     * give these four fields different values.
     */
    private String nameColor;
    private String overallAndPositionColor;
    private String propertiesColor;
    private String sbPositionColor;

    /**
     * The arguments are, in order: the label, then the colours for name, overall and position,
     * stats, and squad builder position.
     */
    CardType(String name, String nameColor, String overallAndPositionColor, String propertiesColor, String sbPositionColor) {
        this.name = name;
        this.nameColor = nameColor;
        this.overallAndPositionColor = overallAndPositionColor;
        this.propertiesColor = propertiesColor;
        this.sbPositionColor = sbPositionColor;
    }

    /**
     * Excludes SBC, SBCP and PRO; every other type passes, icons included, and Card.isTradable
     * adds a cap on overall.
     */
    public boolean isTradable(){
        return this!=SBC && this!=SBCP && this!=PRO;
    }

    /**
     * Covers only the six plain rare and non-rare bronze, silver and gold types; TOTW, TOTS,
     * career and red types are not regular. In CardDao, a later regular card marks the earlier one
     * old.
     */
    public boolean isRegular() {
        return this == RARE_BRONZE || this == NONRARE_BRONZE || this == RARE_SILVER || this == NONRARE_SILVER || this == RARE_GOLD || this == NONRARE_GOLD;
    }

    public String getSBPositionColor(){
        return sbPositionColor;
    }

    public String getColorForCardName(){
        return nameColor;
    }

    public String getOverallAndPositionColor(){
        return overallAndPositionColor;
    }

    public String getPropertiesColor(){
        return propertiesColor;
    }

    /**
     * Tests the same three types as isTradable, so the two methods agree for every type.
     */
    public boolean isDropable() {
        return this!= CardType.SBC && this!= CardType.PRO && this!=CardType.SBCP;
    }

    /**
     * Builds a new list on each call, from LEGEND down to NONRARE_BRONZE, with each TOTW tier
     * placed before its rare and non-rare types; these nine are exactly the types that
     * getCardResourceId gives their own drawable.
     */
    public static List<CardType> getStandardCardList() {
        List<CardType> list = new ArrayList<>();
        list.add(LEGEND);
        list.add(TOTW_GOLD);
        list.add(RARE_GOLD);
        list.add(NONRARE_GOLD);
        list.add(TOTW_SILVER);
        list.add(RARE_SILVER);
        list.add(NONRARE_SILVER);
        list.add(RARE_BRONZE);
        list.add(NONRARE_BRONZE);
        return list;
    }

    /**
     * Picks a pair of screen names by type, then returns the first when screenIndex is 1 and the
     * second for any other value, including 0 and 2. PRO shares the OTW pair, LEGEND and LEGENDP
     * share the icon pair, and unlisted types get screen1 and screen2.
     */
    public String getScreen(int screenIndex) {
        String screen1;
        String screen2;
        if(this == CardType.SCREAM){
            screen1 = "screen_orange1";
            screen2 = "screen_orange2";
        }else if(this == CardType.OTW){
            screen1 = "screen_otw1";
            screen2 = "screen_otw2";
        }else if(this == CardType.LEGEND || this == CardType.LEGENDP){
            screen1 = "screen_icon1";
            screen2 = "screen_icon2";
        }else if(this == CardType.HERO){
            screen1 = "screen_hero1";
            screen2 = "screen_hero2";
        }else if(this == CardType.PRO){
            screen1 = "screen_otw1";
            screen2 = "screen_otw2";
        }else if(this == CardType.BIR){
            screen1 = "screen_bir1";
            screen2 = "screen_bir2";
        }else if(this == CardType.FUTMAS){
            screen1 = "screen_red1";
            screen2 = "screen_red2";
        }else if(this == CardType.TOTY || this == CardType.TOTYN){
            screen1 = "screen_toty1";
            screen2 = "screen_toty2";
        }else{
            screen1 = "screen1";
            screen2 = "screen2";
        }
        if(screenIndex == 1){
            return screen1;
        }else{
            return screen2;
        }

    }

    /**
     * Only the nine standard types have their own drawable here. Every other type, including LEGENDP
     * and OTW, gets the plain placeholder card.
     */
    public int getCardResourceId(){
        // The initial 0 is never returned, because the default branch assigns the placeholder to
        // every unlisted type.
        int resId =0;
        switch (this) {
            case LEGEND:
                resId = R.drawable.card_legend;
                break;
            case TOTW_GOLD:
                resId = R.drawable.card_in_form_gold;
                break;
            case TOTW_SILVER:
                resId = R.drawable.card_in_form_silver;
                break;
            case RARE_GOLD:
                resId = R.drawable.card_rare_gold;
                break;
            case NONRARE_GOLD:
                resId = R.drawable.card_nonrare_gold;
                break;
            case RARE_SILVER:
                resId = R.drawable.card_rare_silver;
                break;
            case NONRARE_SILVER:
                resId = R.drawable.card_nonrare_silver;
                break;
            case RARE_BRONZE:
                resId = R.drawable.card_rare_bronze;
                break;
            case NONRARE_BRONZE:
                resId = R.drawable.card_nonrare_bronze;
                break;
            default:
                resId = R.drawable.card_placeholder;
        }
        return resId;
    }

    /**
     * Covers the same types as getCardResourceId plus OTW. Every other type gets the plain
     * placeholder mini card.
     */
    public int getSBCardResourceId(){
        // As in getCardResourceId, the default branch means the initial 0 is never returned.
        int resId =0;
        switch (this) {
            case LEGEND:
                resId = R.drawable.mini_legend;
                break;
            case OTW:
                resId = R.drawable.mini_otw;
                break;
            case TOTW_GOLD:
                resId = R.drawable.mini_in_form_gold;
                break;
            case TOTW_SILVER:
                resId = R.drawable.mini_in_form_silver;
                break;
            case RARE_GOLD:
                resId = R.drawable.mini_rare_gold;
                break;
            case NONRARE_GOLD:
                resId = R.drawable.mini_nonrare_gold;
                break;
            case RARE_SILVER:
                resId = R.drawable.mini_rare_silver;
                break;
            case NONRARE_SILVER:
                resId = R.drawable.mini_nonrare_silver;
                break;
            case RARE_BRONZE:
                resId = R.drawable.mini_rare_bronze;
                break;
            case NONRARE_BRONZE:
                resId = R.drawable.mini_nonrare_bronze;
                break;
            default:
                resId = R.drawable.mini_placeholder;
        }
        return resId;
    }

    /**
     * Counts twelve types as in-form, among them IMOTM, ORANGE, HERO, BIR, RB, PINK, GREEN and
     * FUTTIE but not FUTTIE2; CardDao marks every card of these types old.
     */
    public boolean isInform(){
        return this == TOTW_BRONZE || this == TOTW_GOLD || this == TOTW_SILVER || this == MOTM || this == IMOTM ||
                this == ORANGE || this == HERO || this == BIR || this == RB || this == PINK || this == GREEN
                || this == FUTTIE;
    }

    /**
     * Each metal test takes only the rare, non-rare and TOTW type of that metal, so TOTS, career
     * and red types return false from all three.
     */
    public boolean isBronze() {
        return this == CardType.RARE_BRONZE || this == CardType.NONRARE_BRONZE || this == CardType.TOTW_BRONZE;
    }

    public boolean isSilver() {
        return this == CardType.RARE_SILVER || this == CardType.NONRARE_SILVER || this == CardType.TOTW_SILVER;
    }

    public boolean isGold() {
        return this == CardType.RARE_GOLD || this == CardType.NONRARE_GOLD || this == CardType.TOTW_GOLD;
    }

    public boolean isLegend() {
        return this == CardType.LEGEND || this == CardType.LEGENDP;
    }

    public boolean isRed() {
        return this == CardType.RED_SILVER || this == CardType.RED_GOLD;
    }


    /**
     * Narrower than isInform: only the three TOTW tiers, which isInform also includes.
     */
    public boolean isTotw() {
        return this == TOTW_BRONZE || this == TOTW_GOLD || this == TOTW_SILVER;
    }


    /**
     * Adds PRO to the two icon types that isLegend tests, so a PRO card is grouped with the icons
     * here but not in isLegend.
     */
    public boolean isLegendChemistry() {
        return this == LEGEND || this == LEGENDP || this == PRO;
    }

    public String getName() {
        return name;
    }

    /**
     * Covers only the three career types; isBronze returns false for all of them.
     */
    public boolean isCareerCard() {
        return this == CAREER_NONRARE_BROZNE || this == CAREER_RARE_BROZNE || this == CAREER_TOTW_BROZNE;
    }

    /**
     * Works by exclusion, so every type except the three NONRARE metals counts as rare, including
     * CAREER_NONRARE_BROZNE, LEGEND and SBC.
     */
    public boolean isRare() {
        return this !=NONRARE_BRONZE && this !=NONRARE_SILVER && this !=NONRARE_GOLD;
    }
}
