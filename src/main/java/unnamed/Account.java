/*
 * Holds a token string with a user name and numeric id; token and name have getters and setters,
 * while the id has only a setter.
 */
package unnamed;

public class Account {
  private String token;
  private String userName;
  private int userId;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
