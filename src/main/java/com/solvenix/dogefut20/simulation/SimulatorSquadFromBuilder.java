/*
 * Adapts a SquadBuilder to the simulator's SimulatorSquad interface. Overall rating comes from the
 * builder's score, and cards and formation position names are read by slot index. Shooting is
 * looked up from stored card data.
 */
package com.solvenix.dogefut20.simulation;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.simulation.engine.SimulatorSquad;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class SimulatorSquadFromBuilder implements SimulatorSquad {

    private SquadBuilder squadBuilder;
    private AppManager appManager;
    private CardDao cardDao;

    public SimulatorSquadFromBuilder(AppManager appManager, SquadBuilder squadBuilder) {
        this.cardDao = appManager.getCardDao();
        this.appManager = appManager;
        this.squadBuilder = squadBuilder;
    }

    @Override
    public int getOverall() {
        return squadBuilder.getScore();
    }

    @Override
    public SBCard getCardAtIndex(int index) {
        return squadBuilder.getCardAt(index);
    }

    @Override
    public int getSho(int index) {

        // An empty slot contributes 0 shooting rather than failing.
        SBCard sbCard = getCardAtIndex(index);

        if (sbCard == null) {
            return 0;
        }
        // Card id -1 stands for the career player card
        else if (sbCard.getCardId() == -1) {
            return appManager.getCardService().getCareerCard().getSho();
        }
        // Any other card's shooting comes from the card DAO by its id.
        return cardDao.findById(sbCard.getCardId()).getSho();
    }

    @Override
    public String getFormationPosAtIndex(int index) {
        // The index must lie within the formation's positions list, since List.get throws
        // otherwise.
        return squadBuilder.getFormation().positions.get(index).positionName;

    }

}
