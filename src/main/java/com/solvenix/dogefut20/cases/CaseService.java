/*
 * Thin lookup layer over CaseDao that returns all cases, one case by key, or one by file name.
 */
package com.solvenix.dogefut20.cases;

import java.util.List;

public class CaseService {

    private CaseDao caseDao;

    public CaseService(CaseDao caseDao) {
        this.caseDao = caseDao;
    }

    public List<Case> getCases() {
        return caseDao.getList();
    }

    public Case getCaseByCode(String code) {
        return caseDao.findByKey(code);
    }

    /**
     * Linear scan that returns the first case whose fileName equals dirName, or null if none
     * match; dirName must not be null.
     */
    public Case getCaseByDirName(String dirName) {
        for (Case caseItem : caseDao.getList()) {
            if (dirName.equals(caseItem.fileName)) {
                return caseItem;
            }
        }
        return null;
    }
}
