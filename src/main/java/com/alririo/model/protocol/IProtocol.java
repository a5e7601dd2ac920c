/*
 * Contract for one exchange: request parameters, a request body, response parsing into the
 * implementor, and a request identifier.
 */
package com.alririo.model.protocol;

import java.util.HashMap;

public interface IProtocol {

    public abstract void setParamMap(HashMap<String, String> paramMap);
    
    public abstract HashMap<String, String> getParamMap();

    public abstract String mashall();

    public abstract void unmashall(String result);

    public abstract String protocolCode();
}
