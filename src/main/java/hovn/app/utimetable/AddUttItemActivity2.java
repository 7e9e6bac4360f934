package hovn.app.utimetable;

/**
 * 测试界面打开的添加界面：不带任何参数，即按添加模式打开
 */
public class AddUttItemActivity2 extends AddUttItemActivity {
}
