package unnamed;

public class JoinReducer implements AppContextHolder.Reducer<Long, String> {
    @Override
    public String reduce(String accumulated, Long value) {
        return accumulated.isEmpty() ? String.valueOf(value) : accumulated + "," + value;
    }
}
