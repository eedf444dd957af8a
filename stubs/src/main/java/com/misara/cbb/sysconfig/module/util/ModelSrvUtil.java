package com.misara.cbb.sysconfig.module.util;

/**
 * Replacement of the sysconfig resource model helper: no resource spec has an area property here.
 */
public final class ModelSrvUtil {
    private static final ModelSrvUtil INSTANCE = new ModelSrvUtil();

    private ModelSrvUtil() {
    }

    public static ModelSrvUtil getInstance() {
        return INSTANCE;
    }

    /**
     * id of the property holding the area of a resource spec .
     *
     * @param resSpecId resource spec id
     * @return 0 = none
     */
    public int getAreaProperty(int resSpecId) {
        return 0;
    }
}
