/*
 * Assembles an immutable ControllerInfo from a controller class, an FXML path and a title. The
 * static builder method is the only entry point. The two setters may be called in any order and
 * each rejects null, and build refuses to run until both have been set. Each build returns a new
 * holder with the values current at that call, so one builder can produce several infos.
 */
package evrilio.foxta.gui;

/**
 * Classe pour construire les informations sur un controleur
 */
public class ControllerInfoBuilder<C extends Controller<C>> {
  private final Class<C> controllerClass;
  private String fxmlPath;
  private String title;

  private ControllerInfoBuilder(Class<C> controllerClass) {
    this.controllerClass = controllerClass;
    this.fxmlPath = null;
    this.title = null;
  }

  public ControllerInfoBuilder<C> setFXMLPath(String fxmlPath) {
    if (fxmlPath == null) throw new IllegalArgumentException("FXML path must be not null");
    this.fxmlPath = fxmlPath;
    return this;
  }

  public ControllerInfoBuilder<C> setTitle(String title) {
    if (title == null) throw new IllegalArgumentException("Title must be not null");
    this.title = title;
    return this;
  }

  /**
   * Unset values raise IllegalStateException rather than IllegalArgumentException, because the
   * builder is in the wrong state rather than given a bad argument.
   */
  public ControllerInfo<C> build() {
    if (fxmlPath == null) throw new IllegalStateException("FXML path must be not null");
    if (title == null) throw new IllegalStateException("Title must be not null");
    return new ControllerInfoImpl<>(controllerClass, fxmlPath, title);
  }
  
  public static <C extends Controller<C>> ControllerInfoBuilder<C> builder(Class<C> controllerClass) {
    if (controllerClass == null) throw new IllegalArgumentException("Controller class must be not null");
    return new ControllerInfoBuilder<>(controllerClass);
  }
  
  /**
   * Value holder whose final fields are set only through build.
   */
  private static class ControllerInfoImpl<C extends Controller<C>> implements ControllerInfo<C> {
    private final Class<C> controllerClass;
    private final String fxmlPath;
    private final String title;

    private ControllerInfoImpl(Class<C> controllerClass, String fxmlPath, String title) {
      this.controllerClass = controllerClass;
      this.fxmlPath = fxmlPath;
      this.title = title;
    }

    @Override
    public Class<C> getControllerClass() {
      return controllerClass;
    }

    @Override
    public String getFXMLPath() {
      return fxmlPath;
    }

    @Override
    public String getTitle() {
      return title;
    }
  }
}
