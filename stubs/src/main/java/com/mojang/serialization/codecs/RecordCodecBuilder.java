// Stand-in for DataFixerUpper's RecordCodecBuilder: builds decoding codecs from fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final MapCodec<F> decoder;

    public RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    public static final class Mu<O> implements K1 {
    }

    static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        MapCodec<O> decoder = unbox(builder.apply(new Instance<>())).decoder;
        return new Codec<>() {
            @Override
            public <T> O parse(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        @Override
        public <T, R> App<Mu<O>, R> map(Function<? super T, ? extends R> func, App<Mu<O>, T> ts) {
            MapCodec<T> from = unbox(ts).decoder;
            return new RecordCodecBuilder<>(new MapCodec<R>() {
                @Override
                public <X> R decode(DynamicOps<X> ops, X input) {
                    // A field that fails to decode throws from this call, where DataFixerUpper's
                    // RecordCodecBuilder reports the failure as a failed DataResult instead.
                    return func.apply(from.decode(ops, input));
                }
            });
        }
    }
}
