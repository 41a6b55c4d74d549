package com.solvenix.dogefut20.gamemodel;

import java.util.List;

/**
 * Nation storage over the list passed in at construction.
 */
public class NationDao extends AbstractDao<Nation> {
    public NationDao(List<Nation> list) {
        super(list);
    }
}
