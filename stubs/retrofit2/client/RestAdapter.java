// Stand-in for the maker's Retrofit fork (not published): turns a service interface written with Retrofit's annotations
// (plus the fork's @MaxLength and @ExtraInfo) into calls executed by the fork's Client.
package retrofit2.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.ExtraInfo;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.MaxLength;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.mime.FormUrlEncodedTypedOutput;
import retrofit2.mime.MultipartTypedOutput;
import retrofit2.mime.TypedByteArray;
import retrofit2.mime.TypedInput;
import retrofit2.mime.TypedOutput;
import retrofit2.mime.TypedString;

public final class RestAdapter {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    private final String endpoint;
    private final Client.Provider clientProvider;
    private final List<RequestInterceptor> interceptors;

    public RestAdapter(String endpoint, Client.Provider clientProvider, List<RequestInterceptor> interceptors) {
        this.endpoint = endpoint;
        this.clientProvider = clientProvider;
        this.interceptors = interceptors == null ? Collections.<RequestInterceptor>emptyList() : new ArrayList<RequestInterceptor>(interceptors);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return new ServiceCall<Object>(method, args != null ? args : new Object[0]);
            }
        });
    }

    /**
     * Resolves url against the endpoint: absolute URLs stay, "/x" goes to the endpoint's host,
     * "x" is appended to the endpoint.
     */
    static String resolve(String endpoint, String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || endpoint == null) {
            return url;
        }
        String base = endpoint;
        if (url.startsWith("/")) {
            Matcher m = Pattern.compile("^(https?://[^/]+)").matcher(endpoint);
            base = m.find() ? m.group(1) : endpoint;
        } else if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + url;
    }

    private static String encode(String s, boolean encoded) {
        if (encoded) {
            return s;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static String readString(TypedInput body, int maxLength) throws IOException {
        if (body == null) {
            return null;
        }
        InputStream in = body.in();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (maxLength > 0 && out.size() > maxLength) {
                    throw new IOException("response is longer than " + maxLength + " bytes");
                }
            }
            MediaType type = body.mimeType() != null ? MediaType.parse(body.mimeType()) : null;
            String charset = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    private final class ServiceCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;
        private volatile boolean executed;
        private volatile boolean canceled;

        ServiceCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        /**
         * Builds the request from the method's annotations and the call's arguments.
         */
        private Request buildRequest() throws IOException {
            String httpMethod;
            String url;
            if (method.isAnnotationPresent(GET.class)) {
                httpMethod = "GET";
                url = method.getAnnotation(GET.class).value();
            } else if (method.isAnnotationPresent(POST.class)) {
                httpMethod = "POST";
                url = method.getAnnotation(POST.class).value();
            } else {
                throw new IllegalArgumentException("no HTTP method on " + method);
            }
            FormUrlEncodedTypedOutput form = method.isAnnotationPresent(FormUrlEncoded.class) ? new FormUrlEncodedTypedOutput() : null;
            MultipartTypedOutput multipart = method.isAnnotationPresent(Multipart.class) ? new MultipartTypedOutput() : null;
            StringBuilder query = new StringBuilder();
            List<retrofit2.client.Header> headers = new ArrayList<retrofit2.client.Header>();
            int maxLength = -1;
            Object extraInfo = null;
            TypedOutput explicitBody = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                for (Annotation a : annotations[i]) {
                    if (a instanceof MaxLength) {
                        maxLength = (Integer) arg;
                    } else if (a instanceof ExtraInfo) {
                        extraInfo = arg;
                    } else if (a instanceof Url) {
                        url = String.valueOf(arg);
                    } else if (arg == null) {
                        continue;
                    } else if (a instanceof Body) {
                        explicitBody = (TypedOutput) arg;
                    } else if (a instanceof Path) {
                        url = url.replace("{" + ((Path) a).value() + "}", encode(String.valueOf(arg), ((Path) a).encoded()));
                    } else if (a instanceof Query) {
                        appendQuery(query, ((Query) a).value(), arg, ((Query) a).encoded());
                    } else if (a instanceof QueryMap) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            appendQuery(query, String.valueOf(e.getKey()), e.getValue(), ((QueryMap) a).encoded());
                        }
                    } else if (a instanceof Field && form != null) {
                        form.addField(((Field) a).value(), ((Field) a).encoded(), String.valueOf(arg));
                    } else if (a instanceof FieldMap && form != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            if (e.getValue() != null) {
                                form.addField(String.valueOf(e.getKey()), ((FieldMap) a).encoded(), String.valueOf(e.getValue()));
                            }
                        }
                    } else if (a instanceof Part && multipart != null) {
                        multipart.addPart(((Part) a).value(), toPart(arg));
                    } else if (a instanceof PartMap && multipart != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            if (e.getValue() != null) {
                                multipart.addPart(String.valueOf(e.getKey()), toPart(e.getValue()));
                            }
                        }
                    } else if (a instanceof Header) {
                        headers.add(new retrofit2.client.Header(((Header) a).value(), String.valueOf(arg)));
                    }
                }
            }
            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("no URL for " + method);
            }
            url = resolve(endpoint, url);
            if (query.length() > 0) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            RequestBuilder builder = new RequestBuilder(httpMethod, url);
            builder.getHeaders().addAll(headers);
            for (RequestInterceptor interceptor : interceptors) {
                interceptor.interceptRequest(builder);
            }
            TypedOutput body = explicitBody != null ? explicitBody : form != null ? form : multipart;
            if (body == null && "POST".equals(httpMethod)) {
                body = new TypedByteArray("application/octet-stream", new byte[0]);
            }
            return new Request(httpMethod, builder.getUrl(), builder.getHeaders(), body, maxLength, extraInfo);
        }

        private void appendQuery(StringBuilder query, String name, Object value, boolean encoded) {
            if (value == null) {
                return;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(name, encoded)).append('=').append(encode(String.valueOf(value), encoded));
        }

        private TypedOutput toPart(Object value) {
            return value instanceof TypedOutput ? (TypedOutput) value : new TypedString(String.valueOf(value));
        }

        @SuppressWarnings("unchecked")
        private T convert(TypedInput body, int maxLength) throws IOException {
            Type type = method.getGenericReturnType();
            Type bodyType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            if (bodyType == TypedInput.class) {
                return (T) body;
            }
            String text = readString(body, maxLength);
            if (bodyType == String.class) {
                return (T) text;
            }
            return text == null ? null : (T) GSON.fromJson(text, bodyType);
        }

        @Override
        public retrofit2.Response<T> execute() throws IOException {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already executed.");
                }
                executed = true;
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            Request request = buildRequest();
            Response response = clientProvider.get().execute(request);
            if (response == null) {
                throw new IOException("no client for " + request.getUrl());
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            okhttp3.Response raw = rawResponse(response);
            retrofit2.Response<T> result;
            if (response.getStatus() >= 200 && response.getStatus() < 300) {
                result = retrofit2.Response.success(convert(response.getBody(), request.getMaxLength()), raw);
            } else {
                String text = readString(response.getBody(), request.getMaxLength());
                result = retrofit2.Response.error(ResponseBody.create(null, text != null ? text : ""), raw);
            }
            for (RequestInterceptor interceptor : interceptors) {
                try {
                    interceptor.interceptResponse(request, result);
                } catch (Throwable t) {
                    RestAdapter.<RuntimeException>sneakyThrow(t);
                }
            }
            return result;
        }

        private okhttp3.Response rawResponse(Response response) {
            okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
            for (retrofit2.client.Header h : response.getHeaders()) {
                if (h.getName() != null && h.getValue() != null) {
                    headers.add(h.getName(), h.getValue());
                }
            }
            return new okhttp3.Response.Builder()
                    .request(new okhttp3.Request.Builder().url(response.getUrl()).build())
                    .protocol(Protocol.HTTP_1_1)
                    .code(response.getStatus())
                    .message(response.getReason() != null ? response.getReason() : "")
                    .headers(headers.build())
                    .build();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    retrofit2.Response<T> response = null;
                    Throwable failure = null;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        failure = t;
                    }
                    final retrofit2.Response<T> r = response;
                    final Throwable f = failure;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (f != null) {
                                callback.onFailure(ServiceCall.this, f);
                            } else {
                                callback.onResponse(ServiceCall.this, r);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            // Only sets a flag, which execute() checks before building the request and again after
            // the client returns, so a client call already running goes on to its end. Its
            // response is then dropped with an IOException.
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new ServiceCall<T>(method, args);
        }

        @Override
        public okhttp3.Request request() {
            try {
                Request request = buildRequest();
                RequestBody body = null;
                if (request.getBody() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.getBody().writeTo(out);
                    body = RequestBody.create(MediaType.parse(request.getBody().mimeType()), out.toByteArray());
                }
                return new okhttp3.Request.Builder().url(request.getUrl()).method(request.getMethod(), body).build();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Timeout timeout() {
            // retrofit2.Call describes this as a timeout spanning the whole call, but this stub
            // gives Timeout.NONE and applies no timeout to the client.
            return Timeout.NONE;
        }
    }
}
