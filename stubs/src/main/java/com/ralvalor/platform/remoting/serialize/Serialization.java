// Stand-in for the maker's platform library (com.ralvalor.platform): how an RPC service
// encodes its calls.
package com.ralvalor.platform.remoting.serialize;

public enum Serialization {
    JAVA, HESSIAN, JSON
}
