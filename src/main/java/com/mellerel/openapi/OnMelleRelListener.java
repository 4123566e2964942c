package com.mellerel.openapi;

/**
 * The game's listener for the SDK's results: the module, the function and the result JSON, which
 * MelleRelHandler prefixes with "MelleRel_BEGIN".
 */
public interface OnMelleRelListener {
    void onMelleRel(String moduleName, String funcName, String result);
}
