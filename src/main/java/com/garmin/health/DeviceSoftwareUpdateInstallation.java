/*
 * Holds one entry of a device software update as Gson maps it to and from JSON: the file's name,
 * path, order among several files, install instructions, and flags for installed, reinstall,
 * restart and delta. Every field is a boxed value that starts null, so a key missing from the JSON
 * stays null rather than false or zero. Callers can fill it through void setters or through
 * with-methods that return this for chaining. equals, hashCode and toString all cover the same
 * eight fields.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DeviceSoftware Update Installation
 */

public class DeviceSoftwareUpdateInstallation {
    
    /**
     * The JSON keys carry an "is" prefix that the field names drop. The annotation, not the field
     * name, decides which key Gson reads and writes.
     */
    @SerializedName("isProductInstalled")
    private Boolean productInstalled = null;
    @SerializedName("isReinstall")
    private Boolean reinstall = null;
    /**
     * This annotation belongs to path below, despite the blank line between them.
     */
    @SerializedName("path")
    
    private String path = null;
    
    @SerializedName("fileName")
    private String fileName = null;
    
    
    /**
     * If in a list of files to be updated, defines the update file order
     */
    @SerializedName("order")
    private Integer order = null;
    
    /**
     * Null until set or parsed. addInstructionsItem creates the list on first use.
     */
    @SerializedName("instructions")
    private List<String> instructions = null;
    @SerializedName("isRestartRequired")
    private Boolean restartRequired = null;
    @SerializedName("isDelta")
    private Boolean delta = null;

/**
     * Gets fileName
     * @return fileName
     */
  
  public String getFileName() {
    return fileName;
  }

    
    /**
     * Chaining form of setProductInstalled. For example, new
     * DeviceSoftwareUpdateInstallation().withFileName("a").withOrder(1) builds an entry in one
     * expression.
     */
    public DeviceSoftwareUpdateInstallation withProductInstalled(Boolean isProductInstalled) {
        this.productInstalled = isProductInstalled;
        return this;
    }
    public DeviceSoftwareUpdateInstallation withReinstall(Boolean isReinstall) {
        this.reinstall = isReinstall;
        return this;
    }
    /**
     * Gets path
     * @return path
     */
  
  public String getPath() {
    return path;
  }

    
    public void setPath(String path) {
        this.path = path;
    }
    @Override
    public boolean equals(java.lang.Object o) {
        // Starts true and is only turned to false by the field comparison below.
        boolean b = true;
        if (this == o) {
            return true ;
            
        } else {
            if (o == null) {
                return false ;
                
            } else {
                // Comparing runtime classes means a subclass instance never equals an instance of
                // this class, even when their field values match.
                if (getClass()!= o.getClass()) {
                    return false ;
                    
                } else {
                    DeviceSoftwareUpdateInstallation en1 = ((DeviceSoftwareUpdateInstallation) o);
                    // Objects.equals treats two nulls as equal, so two new entries with nothing
                    // set are equal. Any single difference, such as order 1 against order 2, makes
                    // the result false.
                    b = ((((((((((!Objects.equals(productInstalled,en1 .productInstalled))|| (!Objects.equals(reinstall,en1 .reinstall)))|| (!Objects.equals(path,en1 .path)))|| (!Objects.equals(fileName,en1 .fileName)))|| (!Objects.equals(order,en1 .order)))|| (!Objects.equals(instructions,en1 .instructions)))|| (!Objects.equals(restartRequired,en1 .restartRequired)))|| (!Objects.equals(delta,en1 .delta))))?false :b);
                }
            }
        }
        return b;
    }
            
/**
     * Gets productInstalled
     * @return productInstalled
     */
    
    public Boolean getProductInstalled() {
        return productInstalled;
    }
    
/**
     * Gets reinstall
     * @return reinstall
     */
    
    public Boolean getReinstall() {
        return reinstall;
    }
    
/**
     * Gets restartRequired
     * @return restartRequired
     */
    
    public Boolean getRestartRequired() {
        return restartRequired;
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so objects that compare equal hash alike. Changing
        // a field after the object is put in a hash set or map changes its hash.
        return Objects.hash(productInstalled, reinstall, path, fileName, order, instructions, restartRequired, delta);
    }
    
    @Override
    public java.lang.String toString() {
        // Each value goes through indentedString, so a value whose text spans several lines stays
        // indented under its label.
        return new StringBuilder().append("class DeviceSoftwareUpdateInstallation {\n    isProductInstalled: ").append(indentedString(productInstalled)).append("\n    isReinstall: ").append(indentedString(reinstall)).append("\n    path: ").append(indentedString(path)).append("\n    fileName: ").append(indentedString(fileName)).append("\n    order: ").append(indentedString(order)).append("\n    instructions: ").append(indentedString(instructions)).append("\n    isRestartRequired: ").append(indentedString(restartRequired)).append("\n    isDelta: ").append(indentedString(delta)).append("\n").append("}").toString();
    }
    
    public DeviceSoftwareUpdateInstallation withOrder(Integer order) {
        this.order = order;
        return this;
    }
    
    public DeviceSoftwareUpdateInstallation withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
    
    public DeviceSoftwareUpdateInstallation withPath(String path) {
        this.path = path;
        return this;
    }
    
    /**
     * Sets file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * true or false Is install one of the update delta files
     * @return is this a delta file
     */
    public Boolean getDelta() {
        return delta;
    }

    /**
     * Sets whether the product is installed
     */
    public void setProductInstalled(Boolean isProductInstalled) {
        this.productInstalled = isProductInstalled;
    }
    
    /**
     * Sets whether this is a re-installation
     */
    public void setReinstall(Boolean isReinstall) {
        this.reinstall = isReinstall;
    }
    
    /**
     * If restart is required, set the boolean to true
     */
    public void setRestartRequired(Boolean isRestartRequired) {
        this.restartRequired = isRestartRequired;
    }
    
    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list show up here, and
     * addInstructionsItem adds into it.
     */
    public DeviceSoftwareUpdateInstallation withInstructions(List<String> instructions) {
        this.instructions = instructions;
        return this;
    }
    
    /**
     * Defines the order of file update if a list of update files exists.
     * @param order
     */
    public void setOrder(Integer order) {
        this.order = order;
    }
    
/**
     * Gets order
     * @return order
     */
    
    public Integer getOrder() {
        return order;
    }
    
    public DeviceSoftwareUpdateInstallation withRestartRequired(Boolean isRestartRequired) {
        this.restartRequired = isRestartRequired;
        return this;
    }
    
    /**
     * This flag indicates that the update software is a delta update and not complete.
     * @param isDelta
     */
    
    public void setDelta(Boolean isDelta) {
        this.delta = isDelta;
    }
    
    /**
     * Creates the list lazily on the first call. A null item is added like any other.
     */
    public DeviceSoftwareUpdateInstallation addInstructionsItem(String instructionsItem) {
        if (this.instructions == null) {
            
            this.instructions = new ArrayList<String>();
            
        }
        
        this.instructions.add(instructionsItem);
        
        return this;
            
    }
    
    /**
     * list of installation instructions of the file.
     * @return instructions
     */
    
    public List<String> getInstructions() {
        return instructions;
    }
    
    /**
     * Like withInstructions, this keeps the passed list by reference, and passing null clears it.
     */
    public void setInstructions(List<String> instructions) {
        this.instructions = instructions;
    }
    
    public DeviceSoftwareUpdateInstallation withDelta(Boolean isDelta) {
        this.delta = isDelta;
        return this;
    }
    
    /**
     * Returns the text "null" for a null value, so toString works with unset fields.
     */
    private java.lang.String indentedString(java.lang.Object o) {
        java.lang.String str;
        if (o == null) {
            str = "null";
            
        } else {
            // Adds four spaces after each newline: "a\nb" becomes "a\n    b", matching the indent
            // toString gives each field.
            str = o.toString().replace("\n", "\n    ");
            
        }
        return str;
    }

}
