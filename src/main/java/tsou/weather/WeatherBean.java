package tsou.weather;

/**
 * The weather of a city from the weather service: temp1 is the temperature range, weather the
 * sky (e.g. "多云").
 */
public class WeatherBean {
	/**
	 * Filled by Gson by field name; null when the answer lacks the key.
	 */
	private String temp1;
	private String weather;

	public String getTemp1() {
		return temp1;
	}

	public String getWeather() {
		return weather;
	}
}
