/*
 * Creates one handler for each of the four type keys and hands out those same instances on every
 * lookup. Because each handler keeps its own step and previous-point state, reset() goes through
 * the map and calls every handler's reset().
 */
package com.renbeza.eduprojection.ai.factory;

import android.content.Context;

import com.renbeza.eduprojection.ai.factory.handle.LinkedTypeHandle;
import com.renbeza.eduprojection.ai.factory.handle.ScatterTypeHandle;
import com.renbeza.eduprojection.ai.factory.handle.SimpleTypeHandle;
import com.renbeza.eduprojection.ai.factory.handle.StepTypeHandle;
import com.renbeza.eduprojection.ai.factory.handle.TypeHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取相应的处理对象
 */
public class TypeHandleFactory {
    private Context context;
    private HashMap<String, TypeHandle> areaHandles;

    public TypeHandleFactory (Context context){
        this.context = context;
        areaHandles = new HashMap<>();
        areaHandles.put(TypeHandle.SIMPLE_TYPE, new SimpleTypeHandle(context));
        areaHandles.put(TypeHandle.STEP_TYPE, new StepTypeHandle(context));
        areaHandles.put(TypeHandle.LINKED_TYPE, new LinkedTypeHandle(context));
        areaHandles.put(TypeHandle.SCATTER_TYPE, new ScatterTypeHandle(context));
    }

    /**
     * Returns null for a key that is not one of the four registered ones, and the caller then
     * falls back to the simple type.
     */
    public TypeHandle getCodeHandle(String area) {
        return areaHandles.get(area);
    }

    public void reset() {
        for (Map.Entry<String, TypeHandle> entry : areaHandles.entrySet()) {
            entry.getValue().reset();
        }
    }
}
