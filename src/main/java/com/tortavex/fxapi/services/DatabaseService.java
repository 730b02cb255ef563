/*
 * init stores the context, and initDatabase, which needs init to have run first, hands DbManager a
 * SqliteHelper built from it.
 */
package com.tortavex.fxapi.services;

import android.content.Context;

import com.tortavex.fxapi.db.DbManager;
import com.tortavex.fxapi.db.SqliteHelper;

public class DatabaseService implements IDatabaseService {
    private Context mContext;

    @Override
    public void initDatabase() {
        DbManager.init(new SqliteHelper(mContext));
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }
}
