package unnamed;

public interface AdLoadCallback<T> {
    void onSuccess(T ad);

    void onFail(int code, String msg);
}
