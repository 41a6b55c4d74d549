/*
 * Data-access holder for Case objects; it passes the given list straight to the AbstractDao base.
 */
package com.solvenix.dogefut20.cases;

import com.solvenix.dogefut20.gamemodel.AbstractDao;

import java.util.List;

public class CaseDao extends AbstractDao<Case> {
    public CaseDao(List<Case> list) {
        super(list);
    }
}
