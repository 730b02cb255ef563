/*
 * Registers an IPatrolService provider at the patrol-service route; start and stop forward to
 * PatrolManager's static methods, and because no Context is needed, init does nothing.
 */
package com.tortavex.fxapi.services;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.fxapi.PatrolManager;

@Route(path = FxRoute.Provider.PATROL_SERVICE)
public class PatrolService implements IPatrolService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void start() {
        PatrolManager.startPatrol();
    }

    @Override
    public void stop() {
        PatrolManager.stopPatrol();
    }

}
