package tsou.activity;

/**
 * The home screen opened for a city from the city list (extras "Title" and "Area").
 */
public class CityHomeActivity extends MainHomeHandActivity {
}
