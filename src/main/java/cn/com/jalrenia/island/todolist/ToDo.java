package cn.com.jalrenia.island.todolist;

import java.util.Date;

/**
 * One to-do as stored in the local datastore (class "ToDoList", fields id, title, todoDate).
 */
public class ToDo {
    private String id;
    private String title;
    private Date todoDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getTodoDate() {
        return todoDate;
    }

    public void setTodoDate(Date todoDate) {
        this.todoDate = todoDate;
    }
}
