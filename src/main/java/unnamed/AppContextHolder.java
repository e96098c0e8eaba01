package unnamed;

import android.content.Context;

import java.util.List;

public class AppContextHolder {
    public static Context context;

    public interface Reducer<T, R> {
        R reduce(R accumulated, T value);
    }

    /**
     * Folds the list from the left, starting with initial.
     */
    public static <T, R> R reduce(List<T> list, R initial, Reducer<T, R> reducer) {
        R result = initial;
        for (T value : list) {
            result = reducer.reduce(result, value);
        }
        return result;
    }
}
