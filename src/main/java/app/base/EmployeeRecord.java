/*
 * Mutable holder for one employee's name, company, department, position, title and free-form
 * notes, where each getter returns exactly what its setter last stored, without validation.
 */
package app.base;

/**
 * Datos de un empleado.
 */
public class EmployeeRecord {
    /**
     * All seven fields default to null, so callers must handle null from any getter until the
     * matching setter has run.
     */
    private String firstName, lastName, department, position, title, notes, company;
    public String getTitle() {
        return title;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCompany() {
        return company;
    }

    public String getNotes() {
        return notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
