// Stand-in for DataFixerUpper's Applicative: only map, which Products.P1.apply needs.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1> {
    <T, R> App<F, R> map(Function<? super T, ? extends R> func, App<F, T> ts);
}
