/*
 * Supplies the empty HashMap that ContextRegistry's lazy contexts property creates on first
 * access; the lazy keeps that single instance afterwards.
 */
package app.jsbridge;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContextMapFactory extends Lambda implements Function0 {
    public static final ContextMapFactory INSTANCE = new ContextMapFactory();
    
    public ContextMapFactory() {
        super(0);
    }
    
    @Override
    public Object invoke() {
        return new HashMap();
    }
}
