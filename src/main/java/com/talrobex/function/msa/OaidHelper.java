package com.talrobex.function.msa;

/**
 * The OAID that the MSA identifier service reports. That service is not served here, so it
 * reports none and the OAID stays empty.
 */
public class OaidHelper {
    private static final OaidHelper INSTANCE = new OaidHelper();

    private String oaid = "";

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return oaid;
    }
}
