package unnamed;

public class LogSumReducer implements AppContextHolder.Reducer<Long, Double> {
    @Override
    public Double reduce(Double accumulated, Long value) {
        return accumulated + Math.log(value);
    }
}
