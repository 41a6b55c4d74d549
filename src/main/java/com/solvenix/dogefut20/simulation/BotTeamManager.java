package com.solvenix.dogefut20.simulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bot opponents of the draft matches: one club each, in one formation, with eleven regular
 * cards of that club from the card data (players.json), one per formation slot.
 */
public class BotTeamManager {

    public static final List<BotTeam> teams = new ArrayList<>();

    static {
        teams.add(new BotTeam(101, "3-4-1-2", 1001, 1004, 1003, 1022, 1015, 1021, 1012, 1016, 1014, 1019, 1020));
        teams.add(new BotTeam(102, "4-4-2", 1026, 1030, 1029, 1028, 1031, 1039, 1045, 1037, 1040, 1043, 1048));
        teams.add(new BotTeam(103, "4-3-3", 1050, 1054, 1070, 1051, 1055, 1061, 1058, 1060, 1065, 1072, 1066));
        teams.add(new BotTeam(104, "4-2-3-1", 1073, 1078, 1076, 1077, 1079, 1083, 1082, 1087, 1086, 1088, 1091));
        teams.add(new BotTeam(105, "3-5-2", 1097, 1100, 1101, 1118, 1106, 1107, 1111, 1110, 1112, 1115, 1116));
        teams.add(new BotTeam(106, "5-3-2", 1121, 1128, 1123, 1125, 1124, 1129, 1132, 1141, 1133, 1139, 1144));
        teams.add(new BotTeam(107, "4-1-2-1-2", 1145, 1150, 1148, 1149, 1151, 1155, 1156, 1165, 1158, 1163, 1164));
    }

    public static class BotTeam {
        public int clubId;
        public String formation;
        public List<Integer> cards;

        BotTeam(int clubId, String formation, Integer... cards) {
            this.clubId = clubId;
            this.formation = formation;
            this.cards = Arrays.asList(cards);
        }
    }
}
