package com.mellerel.bcore.platform.internal;

/**
 * Constants of the platform's server protocol.
 */
public class PlatformConst {
    /**
     * RSA public key (X.509, Base64) that PlatformHttp.generateToken encrypts with. It is the
     * public half of the platform server stand-in's own key pair (stubs/host/servers/PlatformServer),
     * not a key of the product's.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAryVsVnMOiMwpWCD8xGVsoSO42CeUJsBkVmO8FPrPMqB+/i2hqB8HLZdUCZCX7Vcy+aGVB4wyFMAkWFJzsCF/PyDnjNu3/heIY7faKKNlGkzxzxAutDk1fkHpiCSTLVPTzEogaEccgh7bKUKwKTW65knZcKzKJB/+d6Bw2ssqivN5KRXcOQF7lr+FaWMmW6bAnwIR/oJQsm1gi8ZxO4owy9Znqi2j8kEAiONrXjS7Y1I/5osl0keJFgGet/q3MeVhR+RHX540V4gHace1VJBDCCh7Go18qH/UYl1LUVvOiS7+/9ldBtYVt4C5DbrjiOPSRCHouL7PPQFAVY+M6JJLLwIDAQAB";
}
