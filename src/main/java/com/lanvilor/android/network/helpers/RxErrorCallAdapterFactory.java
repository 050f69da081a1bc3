/*
 * Plugs into Retrofit as a call adapter factory. The stock RxJava2 factory chooses and builds the
 * adapter for each service method's return type, and this class wraps that adapter so failures
 * from Single, Observable and Completable results are replaced by a RetrofitException. The wrapper
 * keeps the Retrofit instance so HTTP failures can be built with it. The constructor is private,
 * so instances come only from create.
 */
package com.lanvilor.android.network.helpers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

// Wraps the RxJava2 call adapters so that errors are delivered as RetrofitException.
public class RxErrorCallAdapterFactory extends CallAdapter.Factory {
  /**
   * Does the real adapter lookup; this class only decides whether to wrap what it returns.
   */
  private final RxJava2CallAdapterFactory rxJavaFactory;

  private RxErrorCallAdapterFactory() {
    rxJavaFactory = RxJava2CallAdapterFactory.create();
  }

  public static CallAdapter.Factory create() {
    return new RxErrorCallAdapterFactory();
  }

  @Override
  public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
    CallAdapter<?, ?> delegate = rxJavaFactory.get(type, annotations, retrofit);
    // Null means the RxJava2 factory cannot handle this return type; passing null on lets Retrofit
    // try the next registered factory.
    if (delegate == null) {
      return null;
    }
    return new ErrorHandlingCallAdapter(
        retrofit, delegate
    );
  }

  private static class ErrorHandlingCallAdapter<R> implements CallAdapter<R, Object> {
    private final Retrofit retrofit;
    private final CallAdapter<R, ?> delegate;

    ErrorHandlingCallAdapter(Retrofit retrofit, CallAdapter<R, Object> delegate) {
      this.retrofit = retrofit;
      this.delegate = delegate;
    }

    @Override
    public Type responseType() {
      return delegate.responseType();
    }

    @Override
    public Object adapt(Call<R> call) {
      // The delegate turns the call into a reactive type. Only its error path is changed below,
      // and emitted values pass through untouched.
      Object o = delegate.adapt(call);

      if (o instanceof Single) {
        return ((Single) o).onErrorResumeNext(new Function<Throwable, SingleSource>() {
          @Override
          public SingleSource apply(Throwable throwable) {
            return Single.error(toRetrofitException(throwable));
          }
        });
      } else if (o instanceof Observable) {
        return ((Observable) o).onErrorResumeNext(new Function<Throwable, ObservableSource>() {
          @Override
          public ObservableSource apply(Throwable throwable) {
            return Observable.error(toRetrofitException(throwable));
          }
        });
      } else if (o instanceof Completable) {
        return ((Completable) o).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
          @Override
          public CompletableSource apply(Throwable throwable) {
            return Completable.error(toRetrofitException(throwable));
          }
        });
      }
      // Any other type the delegate returns, such as Flowable or Maybe, is returned as is, so its
      // errors reach subscribers unconverted.
      return o;
    }

    /**
     * Checks run in order. An HttpException (a response with a non-2xx status) becomes an HTTP
     * error carrying the request URL, the response and retrofit. Any IOException, such as a lost
     * connection, becomes a network error. Everything else is wrapped as unexpected.
     */
    private RetrofitException toRetrofitException(Throwable throwable) {
      if (throwable instanceof HttpException) {
        HttpException httpException = (HttpException) throwable;
        Response response = httpException.response();
        return RetrofitException.Factory.httpError(response.raw().request().url().toString(),
            response,
            retrofit
        );
      }

      if (throwable instanceof IOException) {
        return RetrofitException.Factory.networkError((IOException) throwable);
      }

      return RetrofitException.Factory.unexpectedError(throwable);
    }
  }
}
