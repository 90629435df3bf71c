/*
 * Stand-in under the shortened name io.reactivex.o: RxJava 2's Observable. It wraps a served
 * io.reactivex.Observable and hands every operator to it. Retrofit interfaces that return o<T>
 * need o.CallAdapterFactory, which wraps what the served RxJava2CallAdapterFactory makes.
 */
package io.reactivex;

import io.reactivex.c.f;
import io.reactivex.c.g;
import io.reactivex.c.p;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class o<T> implements s<T> {

    final Observable<T> real;

    o(Observable<T> real) {
        this.real = real;
    }

    public static <T> o<T> empty() {
        return new o<T>(Observable.<T>empty());
    }

    public static <T> o<T> just(T item) {
        return new o<T>(Observable.just(item));
    }

    public static <T> o<T> fromIterable(Iterable<? extends T> source) {
        return new o<T>(Observable.fromIterable(source));
    }

    public static <T> o<T> fromCallable(Callable<? extends T> supplier) {
        return new o<T>(Observable.<T>fromCallable(supplier));
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        real.subscribe(observer);
    }

    public o<T> share() {
        return new o<T>(real.share());
    }

    public o<T> doOnError(f<? super Throwable> onError) {
        return new o<T>(real.doOnError(onError));
    }

    public o<T> onErrorResumeNext(s<? extends T> next) {
        return new o<T>(real.onErrorResumeNext(next));
    }

    public o<T> subscribeOn(v scheduler) {
        return new o<T>(real.subscribeOn(scheduler));
    }

    public o<T> observeOn(v scheduler) {
        return new o<T>(real.observeOn(scheduler));
    }

    public o<T> filter(p<? super T> predicate) {
        return new o<T>(real.filter(predicate));
    }

    public <R> o<R> flatMap(g<? super T, ? extends s<? extends R>> mapper) {
        return new o<R>(real.flatMap(mapper));
    }

    public o<T> timeout(long timeout, TimeUnit unit, s<? extends T> other) {
        return new o<T>(real.timeout(timeout, unit, other));
    }

    public w<List<T>> toList() {
        return new w<List<T>>(real.toList());
    }

    public T blockingFirst() {
        return real.blockingFirst();
    }

    /**
     * Retrofit call adapters for service methods returning o, w or f_2: each asks the next
     * factory (the served RxJava2CallAdapterFactory) for Observable, Single or Flowable of the
     * same body type and wraps what it makes. Register it before RxJava2CallAdapterFactory.
     */
    public static final class CallAdapterFactory extends CallAdapter.Factory {

        private final CallAdapter.Factory fallback = RxJava2CallAdapterFactory.create();

        private CallAdapterFactory() {
        }

        public static CallAdapterFactory create() {
            return new CallAdapterFactory();
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> raw = getRawType(returnType);
            final Class<?> servedRaw;
            if (raw == o.class) {
                servedRaw = Observable.class;
            } else if (raw == w.class) {
                servedRaw = Single.class;
            } else if (raw == f_2.class) {
                servedRaw = Flowable.class;
            } else {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException(raw.getName() + " return type must be parameterized");
            }
            Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
            Type servedType = new Parameterized(servedRaw, body);

            CallAdapter<?, ?> next;
            try {
                next = retrofit.nextCallAdapter(this, servedType, annotations);
            } catch (IllegalArgumentException notRegistered) {
                next = fallback.get(servedType, annotations, retrofit);
                if (next == null) {
                    throw notRegistered;
                }
            }
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> served = (CallAdapter<Object, Object>) next;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return served.responseType();
                }

                @Override
                @SuppressWarnings("unchecked")
                public Object adapt(Call<Object> call) {
                    Object made = served.adapt(call);
                    if (servedRaw == Observable.class) {
                        return new o<Object>((Observable<Object>) made);
                    } else if (servedRaw == Single.class) {
                        return new w<Object>((Single<Object>) made);
                    } else {
                        return new f_2<Object>((Flowable<Object>) made);
                    }
                }
            };
        }
    }

    private static final class Parameterized implements ParameterizedType {
        private final Class<?> raw;
        private final Type argument;

        Parameterized(Class<?> raw, Type argument) {
            this.raw = raw;
            this.argument = argument;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] {argument};
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType that = (ParameterizedType) other;
            return raw.equals(that.getRawType())
                    && that.getOwnerType() == null
                    && Arrays.equals(getActualTypeArguments(), that.getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(getActualTypeArguments()) ^ raw.hashCode();
        }

        @Override
        public String toString() {
            return raw.getName() + "<" + argument.getTypeName() + ">";
        }
    }
}
