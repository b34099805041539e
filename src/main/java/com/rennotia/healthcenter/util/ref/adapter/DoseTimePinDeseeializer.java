/*
 * Turns a JSON string into a DoseTimePin through Gson, as a CRefTypeAdapter.
 */
package com.rennotia.healthcenter.util.ref.adapter;

import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.util.ref.model.CRefTypeAdapter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

public class DoseTimePinDeseeializer extends CRefTypeAdapter<DoseTimePin>{

    /**
     * The input must be a String, or the cast throws ClassCastException. A new Gson is built on
     * each call.
     */
    @Override
    public DoseTimePin read(Object in) {
        Gson gson = new Gson();
        return (DoseTimePin) NBSGsonInstrumentation.fromJson(gson, (String) in, DoseTimePin.class);
    }
}
