package unnamed;

public class MultiplyReducer implements AppContextHolder.Reducer<Long, Long> {
    @Override
    public Long reduce(Long accumulated, Long value) {
        return accumulated * value;
    }
}
