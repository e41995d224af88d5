/*
 * Holds one recipe row or one category name as package-visible fields that DatabaseHelper fills
 * and the screens read. Unset strings stay null, and ing and way are set only through fill.
 */
package com.renlebex.ami.pizza;

public class Item
{
 String body,ing,cook,way,prepare,serves,path;
 boolean end=false,start=false,parties=false;
 int id;
 public Item(){}
 public Item(int id,String body, String prepare, String cook, String serves)
 {
  this.id=id;
  this.body=body;
  this.cook=cook;
  this.prepare=prepare;
  this.serves=serves;
 }
 public Item(int id,String body, String prepare, String cook, String serves,String path)
 {
  this.id=id;
  this.body=body;
  this.cook=cook;
  this.prepare=prepare;
  this.serves=serves;
  this.path=path;
 }
 public Item(String partie_name)
 {
  body=partie_name;
  parties=true;
 }
 public void fill(String ing, String way)
 {
  this.way=way;
  this.ing=ing;
 }
}
